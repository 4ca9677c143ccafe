/*
 * Shows a local PDF in a WebView, added as a child of this frame, using a pdf.js viewer page
 * bundled in the app's assets.
 */
package com.teldalix.daokoudai.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class PDFView extends FrameLayout {


    private WebView webView;

    public PDFView(Context context) {
        super(context);
        initWebView();
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = new WebView(getContext());

        addView(webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Pages loaded from file URLs may read other file URLs, so the asset viewer can fetch the
        // PDF. Universal access from file pages stays off.
        settings.setAllowFileAccessFromFileURLs(true);

    }

    public void loadPdf(String path) {
        // path 绝对路径
        webView.loadUrl("file:///android_asset/pdf_js/web/viewer.html?file=file://" + path);

    }
}
