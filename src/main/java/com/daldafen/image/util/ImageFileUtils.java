/*
 * Static helpers that choose target files for camera captures, crops and gallery saves, check that
 * a file is non-empty, and copy a file by streaming. The create methods only return File objects;
 * createCaptureFile and createSaveFile make sure the directory exists, and none creates the file
 * itself. Capture and crop names use the current millisecond time, so two calls in the same
 * millisecond return the same name.
 */
package com.daldafen.image.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片库的文件工具：拍照、裁剪、保存到相册用的文件。
 */
public class ImageFileUtils {

    /**
     * 拍照输出文件，在应用的外部图片目录（没有外部存储时用缓存目录），FileProvider 要能映射这个目录。
     */
    public static File createCaptureFile(Activity activity) {
        // getExternalFilesDir returns null when external storage is unavailable; the cache dir is
        // the fallback.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // The result of mkdirs is ignored; it is false when the directory already exists.
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 裁剪结果文件，在缓存目录。
     */
    public static File createOutputFile(Context context) {
        // No mkdirs here, since this relies on the cache directory already existing.
        return new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 保存到相册的文件：公共图片目录下的 name + suffix。
     */
    public static File createSaveFile(Context context, String name, String suffix) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, name + suffix);
    }

    public static boolean isValidFile(File file) {
        // False for null, for a missing path, for a directory, and for a zero-length file.
        return file != null && file.isFile() && file.length() > 0;
    }

    /** 复制失败返回 false，写了一半的 dest 会被删除。 */
    public static boolean copyFile(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The finally block still runs after this return and closes both streams; close errors
            // are swallowed.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                closeQuietly(out);
                // Out is closed before delete so the partial file can be removed, then cleared so
                // finally does not close it again. If opening src fails, out is still null, dest
                // was never opened, and nothing is deleted.
                out = null;
                dest.delete();
            }
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is skipped and close failures are ignored, so this can be called in finally with
        // streams that never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
