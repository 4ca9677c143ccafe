/*
 * Writes a bitmap as JPEG, lowering the quality step by step until the encoded bytes fit under a
 * target in kilobytes. The File and path overloads open a FileOutputStream and delegate to the
 * stream overload. That overload calls compressToStream and, when a Handler is given, posts
 * recycling of the bitmap to it. compressToStream closes the stream it receives. compressToBytes
 * does a single encode whose quality comes from a byte budget, and scanMediaFile asks the media
 * scanner to index a saved file.
 */
package com.daldafen.image.compress;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.daldafen.image.util.ImageFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaver {

    /**
     * size is the target in kilobytes. When a handler is passed, the caller must not use the
     * bitmap after that handler runs.
     */
    public static boolean saveBitmap(final Bitmap bitmap, OutputStream outputStream, int size, Handler handler) {
        if (bitmap == null || outputStream == null) return false;
        boolean isSuccess = compressToStream(bitmap, size, outputStream);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This runs after compressToStream has returned, because that call is
                    // synchronous.
                    bitmap.recycle();//处理完成后立即回收
                }
            });
        }
        return isSuccess;
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, int size, Handler handler) {
        if (bitmap != null && file != null) {
            try {
                // A FileNotFoundException from opening the file is an IOException, so it lands
                // here and returns false.
                return saveBitmap(bitmap, new FileOutputStream(file), size, handler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int size, Handler handler) {
        if (bitmap != null && path != null) {
            return saveBitmap(bitmap, new File(path), size, handler);
        } else {
            return false;
        }
    }

    public static boolean compressToStream(Bitmap bitmap, int size, OutputStream outputStream) {
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100; // quality:0~100, 0 meaning compress for small size, 100 meaning compress for max quality
        // This first encode at quality 100 only measures the size, to choose a starting quality.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The starting quality depends on how far over the target the first encode is. Example:
        // size=100 is a 102,400-byte target. A 1,228,800-byte encoding is at least 10 times it but
        // under 20 times, so it starts at quality 10. Under 2 times the target keeps quality 100.
        if (baos.toByteArray().length >= size * 1024 * 20) {
            quality = 5;
        } else if (baos.toByteArray().length >= size * 1024 * 10) {
            quality = 10;
        } else if (baos.toByteArray().length >= size * 1024 * 5) {
            quality = 20;
        } else if (baos.toByteArray().length >= size * 1024 * 2) {
            quality = 50;
        }

        // Each pass lowers quality by 20 above 60, by 10 above 40, by 5 above 10, by 2 above 2,
        // and by 1 above 0, then re-encodes. From 100 the sequence is 80, 60, 50, 40, 35 and so
        // on.
        while (baos.toByteArray().length > size * 1024) {//超过目标大小（KB）时逐步降低质量
            if (quality > 60) {
                quality -= 20;
            } else if (quality > 40) {
                quality -= 10;
            } else if (quality > 10) {
                quality -= 5;
            } else if (quality > 2) {
                quality -= 2;
            } else if (quality > 0) {
                quality -= 1;
            } else {
                // Once quality reaches 0, it encodes one last time at quality 1 and stops, even if
                // the output is still over the target.
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 1, baos);
                break;
            }
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        try {
            outputStream.write(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            ImageFileUtils.closeQuietly(baos);
            // The caller's stream is closed here too, so nothing more can be written to it
            // afterwards.
            ImageFileUtils.closeQuietly(outputStream);
        }

        return true;
    }

    public static byte[] compressToBytes(Bitmap bitmap, File file, int quality) {
        if (bitmap == null) {
            return null;
        }
        byte[] result = null;
        final long fileSize = file.length();
        // The quality argument sets a byte budget of quality×100 KB.
        final long fileMaxSize = quality * 100 * 1024;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The JPEG quality is the budget divided by the file length, using integer division.
        // Example: quality 1 gives 102,400, and a 409,600-byte file yields 25.
        int size = (int) (fileMaxSize / fileSize);
        bitmap.compress(Bitmap.CompressFormat.JPEG, size, baos);
        // The input bitmap is recycled here, so callers must not use it after this call.
        bitmap.recycle();//处理完成后立即回收
        result = baos.toByteArray();
        return result;
    }

    /**
     * 通知图库更新
     */
    public static void scanMediaFile(Context context, Uri uri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The media scanner indexes whatever URI is set here, so the gallery shows the file.
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * 通知图库更新
     */
    public static void scanMediaFile(Context context, File fileSavePath) {
        Uri uri = Uri.fromFile(fileSavePath);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
    }
}
