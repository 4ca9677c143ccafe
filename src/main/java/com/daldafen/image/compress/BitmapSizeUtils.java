/*
 * Inspects images without decoding their pixels. It detects GIFs from the MIME type that a
 * bounds-only decode reports. It also picks a sample rate that brings the decoded pixel count to
 * at most twice the requested area.
 */
package com.daldafen.image.compress;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * 获取图片的大小工具类。
 */
public class BitmapSizeUtils {

    public static boolean isGifMimeType(String mimeType) {
        // The comparison ignores case. A null or empty type returns false.
        return !TextUtils.isEmpty(mimeType) && TextUtils.equals("image/gif", mimeType.toLowerCase());
    }

    public static boolean isGifFile(File file) {
        String filePath = file.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If the file can't be read, outMimeType stays null and the result is false.
        BitmapFactory.decodeFile(filePath, options);
        return isGifMimeType(options.outMimeType);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 按较短边与对应目标尺寸的比值取初始采样率
            if (width > height) {
                // The starting rate is the shorter side divided by its matching target, rounded.
                // If that rounds to 0, the float division below gives Infinity, and the loop
                // raises the rate to at least 1.
                inSampleSize = Math.round((float) height / reqHeight);
            } else {
                inSampleSize = Math.round((float) width / reqWidth);
            }
            float totalPixels = width * height;

            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // The rate rises by one until pixels/rate² is at most twice the target area. Example:
            // 4000x3000 toward 1000x1000 starts at 3, and 12,000,000/9 ≈ 1,333,333 is at most
            // 2,000,000, so it stays 3.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

}
