/*
 * Shows a page in a WebView using the title, URL, return URL and form parameters from the
 * launching intent or saved state. With no parameters the URL is loaded by GET; otherwise the
 * parameters are converted by StringUtils.toUrlQuery and sent as a POST body. When a navigation
 * URL contains returnUrl, the activity finishes with RESULT_OK and that URL in the "url" extra. A
 * loading dialog covers each page load, and pages with certificate errors are cancelled.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;

import java.util.Timer;
import java.util.TimerTask;

public class WebBrowserBankForHttpsActivity extends AppBaseActivity {
    private WebView webView;
    private String title;
    private String url;
    /**
     * Matched as a substring of each navigation URL; empty or null disables the return check.
     */
    private String returnUrl;
    private String params;

    @Override
    protected void setupDefaults() {
        super.setupDefaults();

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        returnUrl = getIntent().getStringExtra("returnUrl");
        params = getIntent().getStringExtra("params");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout is set here so initEvents can find the title and web views.
        setContentView(R.layout.activity_account_web_browser);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        if (!TextUtils.isEmpty(title)) {
            TextView titleText = ViewFinder.findActivityView(activity, R.id.tv_account_title_text);
            titleText.setText(title);
        }

        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new PageEventClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returns true on Android N and newer, which consumes the long click; older
                // versions get default handling.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
            }
        });

        // Empty or null params means a plain load; otherwise the form is posted to the same URL.
        if (TextUtils.isEmpty(params))
            webView.loadUrl(url);
        else {
            webView.postUrl(url, StringUtils.toUrlQuery(params).getBytes());
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_back)
            finish();
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destruction is delayed by the zoom-controls timeout plus one second. For example, a
            // 3000 ms timeout means webView.destroy() runs on the UI thread after 4000 ms, and the
            // timer is cancelled once that destroy is posted.
            final long _delay = ViewConfiguration.getZoomControlsTimeout() + 1000L;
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
            }, _delay);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the activity instead of stepping back in page history; other keys
        // return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        title = savedInstanceState.getString("title");
        url = savedInstanceState.getString("url");
        returnUrl = savedInstanceState.getString("returnUrl");
        params = savedInstanceState.getString("params");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // The title is saved only when non-empty, while the other three values are saved even when
        // null.
        if (!TextUtils.isEmpty(title))
            outState.putString("title", title);
        outState.putString("url", url);
        outState.putString("returnUrl", returnUrl);
        outState.putString("params", params);
    }


    private class PageEventClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A loading dialog opens on every page start and is dismissed in onPageFinished.
            DialogUtils.showLoadingDialog(WebBrowserBankForHttpsActivity.this, getString(R.string.account_form_commit_hint), true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing returnUrl ends the activity with that full URL as the result, and
            // the WebView does not load it.
            if (!TextUtils.isEmpty(returnUrl) && url.contains(returnUrl)) {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            }

            // All other URLs fall back to the default WebViewClient handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuse pages whose certificate fails validation
            handler.cancel();
        }
    }
}
