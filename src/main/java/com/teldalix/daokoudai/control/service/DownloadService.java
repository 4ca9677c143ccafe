/*
 * Downloads a file over HTTP into the app's external Downloads directory and opens it through a
 * chooser with a FileProvider content URI; by default it fetches an update package, and
 * DownloadExcelService reuses download and open for spreadsheets.
 */
package com.teldalix.daokoudai.control.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.daldafen.tool.control.service.NsIntentService;
import com.teldalix.daokoudai.file.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包(extra "apk_url"), 完成后打开安装界面
 */
public class DownloadService extends NsIntentService {

    @Override
    protected void onHandleIntent(Intent intent) {
        // The file name is fixed, so each update overwrites the previous package.
        File file = download(intent.getStringExtra("apk_url"), "update.apk");
        if (file != null) {
            open(file, "application/vnd.android.package-archive");
        }
    }

    /**
     * 下载到应用的外部下载目录, 失败返回 null
     */
    protected File download(String url, String fileName) {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
            // FileOutputStream truncates any existing file of the same name.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Returned from inside try, but the finally block still closes both streams and
            // disconnects.
            return file;
        } catch (Exception e) {
            // Any failure, including a null or malformed URL or an HTTP error status, ends in
            // null, and callers then skip opening.
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 用能处理该类型的应用打开下载的文件
     */
    protected void open(File file, String mimeType) {
        // getUriForFile throws IllegalArgumentException unless the file lies under a path
        // configured for this provider authority.
        Uri uri = FileProvider.getUriForFile(this, "com.teldalix.daokoudai.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Lets the chosen app read the content URI without holding a storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        // Needed because a service has no activity task to start into.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(chooser);
    }
}
