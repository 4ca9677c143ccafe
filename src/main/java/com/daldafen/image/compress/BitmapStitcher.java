/*
 * Stacks bitmaps top to bottom into one new ARGB_8888 bitmap. mergeVertical uses the widest input
 * as the output width. When widths differ, it scales narrower inputs to that width, keeping their
 * aspect ratio, and it recycles every input. joinVertical stacks two bitmaps at the first one's
 * width and leaves its inputs alone. Both resize through scaleBitmap.
 */
package com.daldafen.image.compress;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class BitmapStitcher {

    /**
     * 图片纵向排列
     */
    public static Bitmap mergeVertical(Bitmap... bitmaps) {
        int maxWidth = 0, totalHeight = 0;
        boolean needScale = false;
        for (Bitmap image : bitmaps) {
            // needScale turns true once any width differs from an earlier non-zero maximum.
            // Example: widths 200 and 300 set needScale and give maxWidth 300.
            if (maxWidth != image.getWidth()) {
                if (maxWidth != 0) {
                    needScale = true;
                }
                maxWidth = maxWidth < image.getWidth() ? image.getWidth() : maxWidth;
            }
        }
        for (Bitmap image : bitmaps) {
            if (needScale) {
                // Integer division keeps the aspect ratio. Example: 200x100 at width 300 becomes
                // 150 high.
                totalHeight += maxWidth * image.getHeight() / image.getWidth();
            } else {
                totalHeight += image.getHeight();
            }
        }

        Bitmap result = Bitmap.createBitmap(maxWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // totalHeight is reused as the running y offset for drawing.
        totalHeight = 0;
        for (int i = 0; i < bitmaps.length; i++) {
            if (needScale) {
                if (maxWidth != bitmaps[i].getWidth()) {
                    int height = maxWidth * bitmaps[i].getHeight() / bitmaps[i].getWidth();
                    Bitmap bitmap = scaleBitmap(bitmaps[i], maxWidth,height);
                    canvas.drawBitmap(bitmap, 0, totalHeight, null);
                    totalHeight += height;
                    // The temporary scaled copy is recycled right after drawing.
                    bitmap.recycle();
                } else {
                    canvas.drawBitmap(bitmaps[i], 0, totalHeight, null);
                    totalHeight += bitmaps[i].getHeight();
                }
            } else {
                canvas.drawBitmap(bitmaps[i], 0, totalHeight, null);
                totalHeight += bitmaps[i].getHeight();
            }
            // Every input is recycled here, so callers must not use them afterwards.
            bitmaps[i].recycle();
        }

        return result;
    }

    public static Bitmap joinVertical(Bitmap firstBitmap, Bitmap secondBitmap) {
        // A gap of 0 places the second bitmap directly below the first.
        int gap = 0;
        int maxWidth = 0;
        int maxHeight = 0;
        maxWidth = firstBitmap.getWidth();
        Bitmap result;
        if (secondBitmap.getWidth() != maxWidth) {
            // The second bitmap is scaled to the first one's width and may grow or shrink.
            // Example: 200x100 scaled to width 400 gives height 200.
            int secondBitmapHeight = secondBitmap.getHeight() * maxWidth / secondBitmap.getWidth();
            maxHeight = secondBitmapHeight + firstBitmap.getHeight();
            result = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Bitmap secondBitmapCopy = scaleBitmap(secondBitmap, maxWidth, secondBitmapHeight);
            canvas.drawBitmap(firstBitmap, 0, 0, null);
            canvas.drawBitmap(secondBitmapCopy, 0, firstBitmap.getHeight() + gap, null);
        } else {
            maxHeight = gap + firstBitmap.getHeight() + secondBitmap.getHeight();
            result = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(firstBitmap, 0, 0, null);
            canvas.drawBitmap(secondBitmap, 0, firstBitmap.getHeight() + gap, null);
        }
        return result;

    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        float sx = (float) dstWidth / bitmap.getWidth();
        float sy = (float) dstHeight / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);// 图片的缩放比例
        // Applies the scale matrix to the whole source. The last argument, true, turns on
        // filtering for smoother resizing.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }
}
