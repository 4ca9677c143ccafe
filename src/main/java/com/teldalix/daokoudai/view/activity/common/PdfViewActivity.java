/*
 * Shows a PDF whose address comes in the "pdf_url" extra, with an optional "pdf_title" extra for
 * the action bar. A downloaded file is kept in the download directory under the MD5 of the full
 * URL plus ".pdf", so a later visit to the same URL opens it without a network call. initViews
 * reads the extras and shows a loading dialog. initAdapter reads pdfUrl, which initViews sets, so
 * it depends on running after it. With no cached file, a write-storage permission check may first
 * go through PermissionActivity with request code 101. loadPdf downloads with Retrofit, savePdf
 * writes the bytes on a worker thread, and the view then loads the file on the UI thread.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.file.AssetUtils;
import com.teldalix.daokoudai.file.FileCallback;
import com.teldalix.daokoudai.file.FileUtils;
import com.teldalix.daokoudai.core.security.crypto.Md5Util;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.PDFView;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class PdfViewActivity extends AppBaseActivity {

    private PDFView pdfView;
    /**
     * The pending download is kept so the two back paths can cancel it.
     */
    private Call<ResponseBody> downloadCall;
    /**
     * baseUrl and fileName are pdfUrl split at its last slash, because Retrofit needs a base
     * ending in "/" plus a relative path.
     */
    private String baseUrl;
    private String fileName;
    private String pdfUrl;
    private String pdfTitle;
    /**
     * localFileName is shared by initAdapter, for the cache lookup, and savePdf, for the write, so
     * both use the same name.
     */
    private String localFileName;

    public interface PdfService {

        @Streaming
        @GET
        Call<ResponseBody> downloadPdf(@Url String url);
    }

    private void loadPdf() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        PdfService service = builder.build().create(PdfService.class);
        downloadCall =  service.downloadPdf(fileName);
        // No converter is registered, so the body arrives as a raw ResponseBody.
        downloadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    // body.bytes() reads the network stream, so saving runs on a new thread
                    // instead of the callback thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            savePdf(body);
                        }
                    }).start();
                } else {
                    showLoadFailed();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Cancelling from back navigation also arrives here, and such calls are skipped so
                // no error toast appears after the user leaves.
                if (!call.isCanceled()) {
                    showLoadFailed();
                }
            }
        });

    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_pdf_view);
        pdfView = (PDFView) findViewById(R.id.pdf_view);
        pdfUrl = getIntent().getStringExtra("pdf_url");
        pdfTitle = getIntent().getStringExtra("pdf_title");
        if (!TextUtils.isEmpty(pdfTitle)) {
            ActionBar actionBar = ViewFinder.findView(activity, R.id.action_bar);
            actionBar.setTitle(pdfTitle);
        }
        DialogUtils.showCancelableLoadingDialog(activity);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        baseUrl = pdfUrl.substring(0, pdfUrl.lastIndexOf("/") + 1);
        fileName = pdfUrl.substring(baseUrl.length());
        String downloadDir = AssetUtils.getDownloadDir(this);
        // The hash covers the whole URL, so two files with the same name in different folders get
        // different cache files.
        localFileName = Md5Util.md5(pdfUrl) + ".pdf";
        final File localFile = new File(downloadDir, localFileName);
        if (localFile.exists()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pdfView.loadPdf(localFile.getPath());
                }
            });
            DialogUtils.dismissLoadingDialog();
        } else {
            // Only on systems with runtime permissions is the grant checked, and older systems go
            // straight to the download.
            if (PermissionUtils.isRuntimePermissionSupported()) {
                if (PermissionUtils.isPermissionDenied(AppRoot.getAppContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionActivity.launch(activity, 101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    loadPdf();
                }
            } else {
                loadPdf();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // Only result code 30 from the permission screen starts the download, and any
                // other result shows the missing-permission toast.
                if (resultCode == 30) {
                    loadPdf();
                } else {
                    ToastUtils.showToast("当前应用缺少读写权限，请去设置中打开权限！");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling makes onFailure see isCanceled, which suppresses the failure toast.
        if (downloadCall != null && !downloadCall.isCanceled()) {
            downloadCall.cancel();
        }
    }

    public void onClick(View v) {
        int i = v.getId();
        // The action bar back button cancels any pending download before closing, just as the
        // system back key does.
        if (i == R.id.action_bar_back) {
            if (downloadCall != null && !downloadCall.isCanceled()) {
                downloadCall.cancel();
            }
            finish();
        }
    }

    /**
     * Same as start, but also passes a title for the action bar.
     */
    public static void startWithTitle(Activity activity, String pdfUrl, String pdfTitle) {
        Intent intent = new Intent(activity, PdfViewActivity.class);
        intent.putExtra("pdf_url", pdfUrl);
        intent.putExtra("pdf_title", pdfTitle);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String pdfUrl) {
        Intent intent = new Intent(activity, PdfViewActivity.class);
        intent.putExtra("pdf_url", pdfUrl);
        activity.startActivity(intent);
    }

    private void savePdf(ResponseBody body) {
        // When external storage is not mounted, a toast is posted, but the method still goes on to
        // write the file.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.updateEmptyToastText("存储异常！请检查");
                }
            });
        }
        String downloadDir = AssetUtils.getDownloadDir(this);
        final File localFile = new File(downloadDir, localFileName);
        try {
            // The whole body is read into memory and handed to FileUtils, and the callback shows
            // the written file on the UI thread.
            FileUtils.writeFile(localFile, body.bytes(), new FileCallback() {
                @Override
                public void onFileWritten(File file) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pdfView.loadPdf(localFile.getPath());
                        }
                    });
                    DialogUtils.dismissLoadingDialog();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            showLoadFailed();
        }
    }

    /**
     * Posts to the UI thread so it can be called both from the Retrofit callback and from the
     * savePdf worker thread.
     */
    private void showLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissLoadingDialog();
                ToastUtils.showToast("PDF加载失败，请稍后重试");
            }
        });
    }
}
