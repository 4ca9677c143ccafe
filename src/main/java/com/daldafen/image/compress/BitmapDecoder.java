/*
 * Decodes image files into bitmaps from a path or a File, downsampling toward a requested size
 * with BitmapSizeUtils.calculateInSampleSize. Each variant reads only the bounds first, computes
 * the sample rate, then decodes the pixels. If memory runs out, it retries at sample rates 4 and
 * then 8. Errors are caught, and the method returns null instead of throwing. The File variant
 * reads through the file descriptor of a FileInputStream and closes that stream in finally.
 */
package com.daldafen.image.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.daldafen.image.util.ImageFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 图片解码的工具类
 */
public class BitmapDecoder {

    public static Bitmap decodeFile(String filePath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            try {
                if (TextUtils.isEmpty(filePath)) {
                    throw new NullPointerException("filePath不能为空");
                }
                // A zero width or height means no target size, so the file is decoded once at full
                // size.
                if (reqWidth == 0 || reqHeight == 0) {
                    bitmap = BitmapFactory.decodeFile(filePath);
                } else {

                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // This bounds-only pass fills outWidth and outHeight, which the sample-rate
                    // calculation needs.
                    BitmapFactory.decodeFile(filePath, options);

                    // This rate need not be a power of two. For example, 4000x3000 toward
                    // 1000x1000 gives 3.
                    options.inSampleSize = BitmapSizeUtils.calculateInSampleSize(options, reqWidth, reqHeight);

                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                    // The second pass returns pixels because inJustDecodeBounds was cleared just
                    // above.
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                try {
                    BitmapFactory.Options op1 = new BitmapFactory.Options();
                    op1.inSampleSize = 4;
                    // The fallback rate 4 ignores the requested size. If it also runs out of
                    // memory, rate 8 is tried, and a failure there leaves the result null.
                    bitmap = BitmapFactory.decodeFile(filePath, op1);
                } catch (OutOfMemoryError e1) {
                    BitmapFactory.Options op2 = new BitmapFactory.Options();
                    op2.inSampleSize = 8;
                    bitmap = BitmapFactory.decodeFile(filePath, op2);
                }
            }
        } catch (Throwable e) {

        }
        return bitmap;
    }

    public static Bitmap decodeFile(File file, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        FileInputStream in = null;
        try {
            try {
                in = new FileInputStream(file);
                if (reqWidth == 0 || reqHeight == 0) {
                    bitmap = BitmapFactory.decodeFileDescriptor(in.getFD());
                } else {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The null padding argument is passed to decodeFileDescriptor; bounds are read
                    // from the open descriptor.
                    BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);

                    // The rate comes from the shared calculator, so the path and File variants
                    // downsample identically.
                    options.inSampleSize = BitmapSizeUtils.calculateInSampleSize(options, reqWidth, reqHeight);

                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                try {
                    if (in != null) {
                        BitmapFactory.Options op1 = new BitmapFactory.Options();
                        op1.inSampleSize = 4;
                        bitmap = BitmapFactory.decodeFileDescriptor(in.getFD(), null, op1);
                    }
                } catch (OutOfMemoryError e1) {
                    BitmapFactory.Options op2 = new BitmapFactory.Options();
                    op2.inSampleSize = 8;
                    bitmap = BitmapFactory.decodeFileDescriptor(in.getFD(), null, op2);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
        } finally {
            // This runs on success and on every failure path, so the stream is always released.
            ImageFileUtils.closeQuietly(in);
        }
        return bitmap;
    }
}
