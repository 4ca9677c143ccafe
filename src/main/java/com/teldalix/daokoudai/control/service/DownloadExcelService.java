/*
 * Downloads a spreadsheet using the parent's download logic, names it after the URL's last path
 * segment, then offers it to apps that handle its MIME type.
 */
package com.teldalix.daokoudai.control.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 后台下载 Excel 财报, 完成后用表格应用打开
 */
public class DownloadExcelService extends DownloadService {

    public static void startDownload(Activity activity, String url) {
        Intent intent = new Intent(activity, DownloadExcelService.class);
        intent.putExtra("url", url);
        activity.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String fileName = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            // Used when the URL has no path, e.g. a bare host.
            fileName = "report.xls";
        }
        File file = download(url, fileName);
        if (file != null) {
            // The type comes from the extension, ignoring case: Report.XLSX gets the OpenXML type,
            // and every other name gets the older Excel type.
            open(file, fileName.toLowerCase().endsWith(".xlsx")
                    ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                    : "application/vnd.ms-excel");
        }
    }
}
