/*
 * Shows a web page in a WebView and, when asked, logs how long each page took to load together
 * with a network-speed sample, one list per day kept in AppSettings. setupDefaults reads the
 * intent extras, and initEvents sets up the WebView and starts the first load, by GET or by POST
 * of params. InvestWebViewClient times each page: onPageStarted stores the start time and starts
 * speed sampling, and onPageFinished reads both back through fields it shares with the activity.
 * Any URL that contains returnUrl is handed back to the caller as RESULT_OK and closes the screen.
 * In onDestroy the history is cleared and the WebView is torn down later on a Timer.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkSpeedMonitor;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.NetSpeedRecord;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WebBrowserInvestActivity extends AppBaseActivity {
    private String title;
    private String url;
    /**
     * Matched as a substring, so any page or link whose URL contains it ends the activity with
     * that full URL as the result.
     */
    private String returnUrl;
    /**
     * When non-empty, the first load is a POST of StringUtils.toUrlQuery(params). It also feeds
     * StringUtils.getBookSerial for the order number of each timing record.
     */
    private String params;
    /**
     * When true, back closes the screen at once instead of walking the WebView history.
     */
    private boolean backToFinish;
    /**
     * Turns on the timing record written in onPageFinished; when false, pages only show and hide
     * the loading dialog.
     */
    private boolean openTime;
    private WebView webView;

    /**
     * Written in onPageStarted and read in onPageFinished; every page overwrites it, so a record
     * pairs the latest start with the finish that follows.
     */
    private long pageStartTime;
    private long pageFinishTime;
    /**
     * Timestamps supplied by the caller; they are only copied into each record as strings, and
     * both default to 0.
     */
    private long planStart;
    private long planEnd;
    private String speed;
    /**
     * Holds NetworkSpeedMonitor.getDownloadSpeed() taken after each page finishes and is stored as
     * the record's ShNetSpeed.
     */
    private String sessionId;


    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        returnUrl = getIntent().getStringExtra("returnUrl");
        params = getIntent().getStringExtra("params");
        backToFinish = getIntent().getBooleanExtra("is_back_to_finish", false);
        openTime = getIntent().getBooleanExtra("is_open_time", false);
        planStart = getIntent().getLongExtra("start", 0);
        planEnd = getIntent().getLongExtra("end", 0);
        speed = getIntent().getStringExtra("speed");
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_web_browser);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // 设置指定title
        if (!TextUtils.isEmpty(title))
            ((TextView) ViewFinder.findView(activity, R.id.tv_titlename)).setText(title);

        // JavaScript and DOM storage are on, and LOAD_NO_CACHE makes each load fetch from the
        // network rather than the cache.
        webView = (WebView) findViewById(R.id.wv_web_browser);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebChromeClient chromeClient = new WebChromeClient();
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient(webView, chromeClient);
        }
        webView.setWebViewClient(new InvestWebViewClient());
        // Returning true consumes the long press on API 24 and above, which suppresses the
        // WebView's default long-press handling; on older versions it returns false.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
            }
        });
        // The POST body is the query string's bytes in the platform default charset, and url is
        // the target in both branches.
        if (TextUtils.isEmpty(params))
            webView.loadUrl(url);
        else
            webView.postUrl(url, StringUtils.toUrlQuery(params).getBytes());
    }

    @Override
    protected void saveState(Bundle savedInstanceState) {
        // Only the title, URLs, params and the two flags are saved; planStart, planEnd and speed
        // are not written to the bundle.
        super.saveState(savedInstanceState);
        savedInstanceState.putString("title", title);
        savedInstanceState.putString("url", url);
        savedInstanceState.putString("returnUrl", returnUrl);
        savedInstanceState.putString("params", params);
        savedInstanceState.putBoolean("is_back_to_finish", backToFinish);
        savedInstanceState.putBoolean("is_open_time", openTime);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        title = savedInstanceState.getString("title");
        url = savedInstanceState.getString("url");
        returnUrl = savedInstanceState.getString("returnUrl");
        params = savedInstanceState.getString("params");
        backToFinish = savedInstanceState.getBoolean("is_back_to_finish");
        openTime = savedInstanceState.getBoolean("is_open_time");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backToFinish)
                finish();
            else if (webView.canGoBack())
                webView.goBack();
            else finish();
            return true;
        }
        return false;
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.header_back) {
            if (backToFinish)
                finish();
            else if (webView.canGoBack())
                webView.goBack();
            else finish();
        }
    }

    /**
     * Runs on the Timer thread from onDestroy, so the teardown is posted to the UI thread. There
     * the WebView is first removed from the linearLayout1 root, then stopped, cleared and
     * destroyed.
     */
    private void destroyWebView(final WebView webView) {
        if (webView != null) {
            try {
                if (webView != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout root = (LinearLayout) ViewFinder.findView(activity, R.id.linearLayout1);
                            root.removeView(webView);
                            webView.stopLoading();
                            webView.removeAllViews();
                            webView.clearCache(true);
                            webView.destroyDrawingCache();
                            webView.destroy();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除WebView历史
     */
    void clearWebHistory() {
        if (webView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.clearHistory();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        clearWebHistory();
        long timeout = ViewConfiguration.getZoomControlsTimeout();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                destroyWebView(webView);
                timer.cancel();
            }
        }, timeout);
        super.onDestroy();
    }

    private class InvestWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The finish time comes from DateUtils.getTodayStartMillis(), and sampling stops
            // before the speed is read, so the sample covers the span from onPageStarted to here.
            pageFinishTime = DateUtils.getTodayStartMillis();
            NetworkSpeedMonitor.stopSampling();
            sessionId = NetworkSpeedMonitor.getDownloadSpeed();
            if (openTime) {
                String time = DateUtils.getTodayDate();
                String saveTime;
                // The stored JSON holds one day's records, and the date of the first entry decides
                // which day the list belongs to.
                ArrayList<NetSpeedRecord> items = NetSpeedRecord.parseList(AppSettings.getAppTestTime());
                if (items != null && items.size() > 0) {
                    NetSpeedRecord record = items.get(0);
                    saveTime = record.getTime();
                } else {
                    saveTime = "";
                }
                // Worked case: the stored list is dated the day before, so the list is emptied and
                // saved holding only this new record. If nothing is stored, saveTime is "" and a
                // new list is created.
                if (!TextUtils.equals(time, saveTime)) {
                    if (items != null)
                        items.clear();
                    else
                        items = new ArrayList<>();
                    // The setting is blanked before the fresh one-record list is written back.
                    AppSettings.setAppTestTime("");
                    NetSpeedRecord record = new NetSpeedRecord();
                    record.setTime(time);
                    record.setOrderNo(StringUtils.getBookSerial(params));
                    record.setDkdStartTime(planStart + "");
                    record.setDkdEndTime(planEnd + "");
                    record.setShStartTime(pageStartTime + "");
                    record.setShEndTime(pageFinishTime + "");
                    record.setDkdNetSpeed(speed);
                    record.setShNetSpeed(sessionId);
                    items.add(record);

                    AppSettings.setAppTestTime(NetSpeedRecord.toJsonString(items));

                } else {
                    NetSpeedRecord record = new NetSpeedRecord();
                    record.setTime(time);
                    record.setOrderNo(StringUtils.getBookSerial(params));
                    record.setDkdStartTime(planStart + "");
                    record.setDkdEndTime(planEnd + "");
                    record.setShStartTime(pageStartTime + "");
                    record.setShEndTime(pageFinishTime + "");
                    record.setDkdNetSpeed(speed);
                    record.setShNetSpeed(sessionId);
                    // Same day: the record is appended only while the list holds at most 10
                    // entries, so the list stops growing at 11. It is still rewritten each time.
                    if (items.size() <= 10)
                        items.add(record);

                    AppSettings.setAppTestTime(NetSpeedRecord.toJsonString(items));
                }
            }
            // Closes the dialog that onPageStarted opens for every page.
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageStartTime = DateUtils.getTodayStartMillis();
            NetworkSpeedMonitor.startSampling();
            // Checked as soon as a load starts, which also catches redirects and the initial URL
            // that shouldOverrideUrlLoading does not see.
            if (!TextUtils.isEmpty(returnUrl) && url.contains(returnUrl)) {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            DialogUtils.showLoadingDialog(WebBrowserInvestActivity.this, getString(R.string.msg_dialog_default), true);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Defers to the default behaviour, so every request loads normally.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(returnUrl) && url.contains(returnUrl)) {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses any page with a certificate error, so such a page does not load.
            handler.cancel();
        }
    }

}
