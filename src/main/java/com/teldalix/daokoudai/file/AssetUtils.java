/*
 * Finds and creates app directories, using internal storage when external storage is unavailable,
 * builds file or FileProvider URIs, and turns content URIs into file paths or cached file copies.
 */
package com.teldalix.daokoudai.file;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.teldalix.daokoudai.control.app.AppRoot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 应用目录与文件访问
 */
public class AssetUtils {

    private static final String FILE_PROVIDER_AUTHORITY = "com.teldalix.daokoudai.fileprovider";

    public static InputStream open(Context context, String assetName) throws IOException {
        // The caller must close the returned stream.
        return context.getAssets().open(assetName);
    }

    private static String ensure(File dir) {
        // mkdirs also returns false when the directory already exists, so its result is not
        // checked and the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 建立目录(如不存在)并返回其路径
     */
    public static String getDirPath(String path) {
        return ensure(new File(path));
    }

    /**
     * 应用私有外部目录, 以 / 结尾
     */
    public static String getAppDirPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // The external dir is null when shared storage is unavailable, and the trailing separator
        // lets callers append a file name directly.
        return ensure(dir != null ? dir : context.getFilesDir()) + File.separator;
    }

    public static String getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return ensure(dir != null ? dir : context.getCacheDir());
    }

    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The internal fallback keeps the same Download subfolder name under the files directory.
        return ensure(dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS));
    }

    public static File getPublicDirectory(String type) {
        // The shared public directory for the given type, created if it is missing.
        File dir = Environment.getExternalStoragePublicDirectory(type);
        dir.mkdirs();
        return dir;
    }

    public static String getPublicDir(String type) {
        return getPublicDirectory(type).getAbsolutePath();
    }

    /**
     * 保存到相册的目录
     */
    public static String getSaveDirectory(Activity activity) {
        // Path of the public Pictures directory.
        return getPublicDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * 文件的 Uri; forNougat 且系统为 7.0 及以上时经 FileProvider 共享
     */
    public static Uri getFileUri(File file, boolean forNougat) {
        // Example: SDK 23 with forNougat true still gets a file URI, and so does SDK 24 with
        // forNougat false.
        if (forNougat && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(AppRoot.getAppContext(), FILE_PROVIDER_AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 相册 Uri 对应的文件路径, 取不到时为 null
     */
    public static String getPath(Activity activity, Uri uri) {
        // File URIs carry the path directly; other URIs are looked up through the MediaStore DATA
        // column.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and the result is null when the query matches nothing.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Uri 对应的文件; content Uri 的内容先复制到缓存目录, 复制失败时为 null
     */
    public static File getFile(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Context context = AppRoot.getAppContext();
        // File.getName keeps only the final name, so a decoded segment a/b.jpg becomes b.jpg; an
        // earlier cached copy with that name is overwritten.
        File file = new File(getCacheDir(context), new File(uri.getLastPathSegment()).getName());
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The output is closed before the partial copy is deleted, and closing it again in
            // finally has no effect.
            StreamUtils.closeQuietly(out);
            file.delete();
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
        // Reached only after a full copy, while file URIs return the original file without
        // copying.
        return file;
    }
}
