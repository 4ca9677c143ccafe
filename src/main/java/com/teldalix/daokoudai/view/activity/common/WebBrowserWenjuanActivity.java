/*
 * Runs a questionnaire page in a WebView and hands off to RiskResultActivity when the page
 * navigates to a URL containing "account/riskEndure". setupDefaults reads url and title from the
 * Intent, and saveState and restoreState keep them across recreation. initEvents sets up and loads
 * the WebView. WenjuanWebViewClient shows a loading dialog for each page, reveals back_image with
 * an icon once a page finishes, and sends every other link back into the same WebView. onDestroy
 * hides the WebView and postpones its destroy() until past the zoom-control timeout.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.view.activity.account.RiskResultActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 问卷
 */
public class WebBrowserWenjuanActivity extends AppBaseActivity {

    /**
     * Assigned in initEvents. onClick and onKeyDown use it without a null check.
     */
    private WebView webView;

    private String url;

    private String title;

    @Override
    protected void setupDefaults() {
        super.setupDefaults();

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_web_browser_wenjuan);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        if (!TextUtils.isEmpty(title)) {
            TextView actionBarTitle = (TextView) ViewFinder.findView(activity, R.id.action_bar_title);
            actionBarTitle.setText(title);
        }

        // Looks up wenjuan_web_view from activity_web_browser_wenjuan, not the web_view id used by
        // the other browser layout.
        webView = (WebView) findViewById(R.id.wenjuan_web_view);
        webView.setWebViewClient(new WenjuanWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        WebChromeClient client = new WebChromeClient();
        // webView is typed as WebView, so any non-null value takes the VdsAgent branch.
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(client);
        } else {
            VdsAgent.setWebChromeClient(webView, client);
        }
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // 滚动条覆盖在内容之上
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int vId = v.getId();
        if (vId == R.id.back_image) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // 等缩放控件超时隐藏后再销毁 WebView
            final long delayTime = ViewConfiguration.getZoomControlsTimeout() + 1000L;
            webView.getSettings().setBuiltInZoomControls(true);
            // Hiding the view at once means nothing stays on screen while the destroy waits.
            webView.setVisibility(View.GONE);

            // The TimerTask runs on the Timer's background thread, so destroy() is posted back to
            // the UI thread with runOnUiThread. Cancelling the timer after its single task lets
            // that thread end.
            final Timer destroyTimer = new Timer();
            destroyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.destroy();
                        }
                    });
                    destroyTimer.cancel();
                }
            }, delayTime);
        }
        // super.onDestroy() runs immediately, so the activity is already destroyed when the
        // delayed webView.destroy() executes. The anonymous classes keep webView and the activity
        // reachable until then.
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same history-first rule as onClick and is always consumed.
        // Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        url = savedInstanceState.getString("url");
        title = savedInstanceState.getString("title");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString("url", url);
        // title is saved only when non-empty. Otherwise restoreState reads null and initEvents
        // leaves the action bar title as the layout set it.
        if (!TextUtils.isEmpty(title)) {
            outState.putString("title", title);
        }
    }

    class WenjuanWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DialogUtils.dismissLoadingDialog();
            // After every finished page, back_image is treated as a TextView and gets the
            // near_back drawable on its left, then is made visible. setCompoundDrawables, unlike
            // the WithIntrinsicBounds variant, draws nothing without bounds, which is why the
            // bounds are set from the drawable's minimum size first.
            TextView tv = (TextView) ViewFinder.findView(WebBrowserWenjuanActivity.this, R.id.back_image);
            Drawable drawable = getResources().getDrawable(R.drawable.near_back);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            DialogUtils.showLoadingDialog(WebBrowserWenjuanActivity.this, getString(R.string.loading), true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL containing "account/riskEndure" ends the questionnaire: RiskResultActivity
            // starts, this activity finishes with RESULT_OK, and that URL is never loaded. Both
            // branches return true, so every other link stays inside this WebView.
            if (url.contains("account/riskEndure")) {
                Intent intent = new Intent(activity, RiskResultActivity.class);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            } else {
                view.loadUrl(url);
            }
            return true;
        }

    }

}
