/*
 * Shows an invest-flow web page in a WebView, closes on the project-list path, and can log load
 * timings. InvestWebViewClient recognises its domains by the substrings "examplelend",
 * "exampleplan" and "examplecloud". Around each page load it starts and stops NetworkSpeedMonitor
 * sampling. When isOpenTime is set, it builds a NetSpeedRecord that joins the timings passed in
 * the intent with this load's timings. It saves that record as a JSON list in AppSettings,
 * starting the list afresh when the stored date differs from today's. Back closes with RESULT_OK
 * when isBackToFinish is set; otherwise it steps back through the WebView history.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkSpeedMonitor;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.NetSpeedRecord;
import com.teldalix.daokoudai.view.widget.web.UrlUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WebBrowserLmInvestActivity extends AppBaseActivity {

    private WebView webView;

    /**
     * startTime and endTime come from intent extras; loadStartTime and loadEndTime are set for
     * each page by DateUtils.getTodayStartMillis.
     */
    private long startTime, endTime, loadStartTime, loadEndTime;
    /**
     * speed comes from the intent; trackingId holds the download speed read after each page
     * finishes.
     */
    private String speed, trackingId;

    /**
     * isOpenTime turns on writing NetSpeedRecord entries in onPageFinished.
     */
    private boolean isBackToFinish, isOpenTime;
    private String title;
    private String url;
    private String returnUrl;
    private String params;

    static {
        String[] hiddenSelectors = {"header", ".navbar-top"};
    }

    private class InvestWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Starts the timing window that onPageFinished closes.
            loadStartTime = DateUtils.getTodayStartMillis();

            NetworkSpeedMonitor.startSampling();

            DialogUtils.showLoadingDialog(WebBrowserLmInvestActivity.this, getString(R.string.string_please_wait), true);
            // The substrings may appear anywhere in the URL, including its query part.
            if (url.contains("examplelend") || url.contains("exampleplan") || url.contains("examplecloud")) {
                if (!TextUtils.isEmpty(returnUrl) && url.contains(returnUrl)) {
                    super.onPageStarted(view, url, favicon);
                } else {
                    // Only the project-list path is handled here; there is no recharge branch on
                    // this page.
                    if (url.contains("/project/list")) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                }

            } else {
                super.onPageStarted(view, url, favicon);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            loadEndTime = DateUtils.getTodayStartMillis();

            NetworkSpeedMonitor.stopSampling();

            // Read after stopSampling, so it covers the window since the last onPageStarted.
            trackingId = NetworkSpeedMonitor.getDownloadSpeed();

            if (isOpenTime) {
                String systemTime = DateUtils.getTodayDate();
                // The date of the first stored record decides whether the saved list belongs to
                // today.
                ArrayList<NetSpeedRecord> records = NetSpeedRecord.parseList(AppSettings.getAppTestTime());

                // A null or empty list yields an empty time for the comparison below.
                String time = records != null && records.size() > 0 ? records.get(0).getTime() : "";

                // On a new date, older records are dropped and only this record is stored. For
                // example, if the first record carries the previous day's date, the list is
                // cleared and saved with one entry.
                if (!TextUtils.equals(systemTime, time)) {
                    if (records != null) {
                        records.clear();
                    } else {
                        records = new ArrayList<>();
                    }
                    AppSettings.setAppTestTime("");

                    NetSpeedRecord record = new NetSpeedRecord();
                    record.setTime(systemTime);
                    // The order number comes from StringUtils.getBookSerial applied to params.
                    record.setOrderNo(StringUtils.getBookSerial(params));
                    record.setDkdStartTime("" + startTime);
                    record.setDkdEndTime("" + endTime);
                    record.setShStartTime("" + loadStartTime);
                    record.setShEndTime("" + loadEndTime);
                    record.setDkdNetSpeed(speed);
                    record.setShNetSpeed(trackingId);
                    records.add(record);
                    AppSettings.setAppTestTime(NetSpeedRecord.toJsonString(records));

                } else {
                    // On the same date, the record is added only while the list holds at most 10
                    // entries. So 10 stored records become 11, and at 11 the new record is
                    // dropped, though the list is still rewritten.
                    NetSpeedRecord record = new NetSpeedRecord();
                    record.setTime(systemTime);
                    record.setOrderNo(StringUtils.getBookSerial(params));
                    record.setDkdStartTime("" + startTime);
                    record.setDkdEndTime("" + endTime);
                    record.setShStartTime("" + loadStartTime);
                    record.setShEndTime("" + loadEndTime);
                    record.setDkdNetSpeed(speed);
                    record.setShNetSpeed(trackingId);

                    if (records.size() <= 10) {
                        records.add(record);
                    }

                    AppSettings.setAppTestTime(NetSpeedRecord.toJsonString(records));
                }
            }

            if (url.contains("examplelend") || url.contains("exampleplan") || url.contains("examplecloud")) {
                //隐藏页面自带的头部导航栏
                view.loadUrl(UrlUtil.buildHideElementsUrl(".navbar-top, header"));
            }

            // Dismissed only after the record has been written.
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("examplelend") || url.contains("exampleplan") || url.contains("examplecloud")) {
                if (!TextUtils.isEmpty(returnUrl) && url.contains(returnUrl)) {
                    view.loadUrl(url);
                    return false;
                }

                if (url.contains("/project/list")) {
                    setResult(Activity.RESULT_OK);
                    finish();

                    return true;
                }
            } else {
                view.loadUrl(url);
                return false;
            }

            // Other URLs on these domains return false, so the WebView loads them itself.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load.
            handler.cancel();
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        if (!TextUtils.isEmpty(title)) {
            TextView titleTv = (TextView) ViewFinder.findView(activity, R.id.title);
            titleTv.setText(title);
        }
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUserAgentString("User-Agent");

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new InvestWebViewClient());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
            }
        });
        // Needs url to be set; a non-empty params value is sent as a POST body.
        if (TextUtils.isEmpty(params)) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, StringUtils.toUrlQuery(params).getBytes());
        }

    }

    @Override
    protected void onDestroy() {
        //等缩放控件超时后再销毁 WebView
        if (webView != null) {
            // Destruction is deferred as on the auth page: the view is hidden now and destroy()
            // runs on the UI thread after the zoom timeout plus one second.
            long delayMillis = ViewConfiguration.getZoomControlsTimeout() + 1000;
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.destroy();
                        }
                    });
                    timer.cancel();
                }
            }, delayMillis);

        }

        super.onDestroy();
    }

    @Instrumented
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            if (isBackToFinish) {
                // Unlike the auth page, the result here is always RESULT_OK, whatever the history.
                setResult(Activity.RESULT_OK);
                finish();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBackToFinish) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            // The back key is always consumed; other keys return false.
            return true;
        }

        return false;
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString("title", title);
        outState.putString("url", url);
        outState.putString("returnUrl", returnUrl);
        outState.putString("params", params);
        outState.putBoolean("is_back_to_finish", isBackToFinish);
        // startTime, endTime and speed are not saved; only setupDefaults sets them, from the
        // intent.
        outState.putBoolean("is_open_time", isOpenTime);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        returnUrl = getIntent().getStringExtra("returnUrl");
        params = getIntent().getStringExtra("params");
        // Defaults to false here, so back steps through the history unless the caller asks
        // otherwise.
        isBackToFinish = getIntent().getBooleanExtra("is_back_to_finish", false);
        isOpenTime = getIntent().getBooleanExtra("is_open_time", false);

        // Missing timing extras give 0, which is stored as "0" in the records.
        startTime = getIntent().getLongExtra("start", 0);
        endTime = getIntent().getLongExtra("end", 0);
        speed = getIntent().getStringExtra("speed");

    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_web_browser);
    }

    @Override
    protected void restoreState(Bundle outState) {
        super.restoreState(outState);
        title = outState.getString("title");
        url = outState.getString("url");
        returnUrl = outState.getString("returnUrl");
        params = outState.getString("params");
        isBackToFinish = outState.getBoolean("is_back_to_finish");
        // Mirrors the keys written in saveState.
        isOpenTime = outState.getBoolean("is_open_time");

    }


}
