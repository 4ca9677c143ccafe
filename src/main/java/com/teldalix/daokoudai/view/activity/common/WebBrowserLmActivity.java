/*
 * Opens a page by GET or by POST of params and waits for it to navigate to a URL containing
 * /lmService/androidResult. It then URL-decodes that URL and passes it, with lmType, to
 * LanmaoCompleteActivity under request code 21. onActivityResult passes that screen's outcome on
 * as this activity's own result and closes. Back sets its own result codes when backToFinish is
 * on. The WebView is torn down at once in onDestroy.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.account.state.AccountOperation;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.Logger;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.account.LanmaoCompleteActivity;

import java.net.URLDecoder;

public class WebBrowserLmActivity extends AppBaseActivity {

    /**
     * Read as a Serializable extra and passed unchanged to LanmaoCompleteActivity.
     */
    private AccountOperation lmType;
    private String title;
    private String url;
    private String params;
    private boolean backToFinish;
    private WebView webView;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_web_browser);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        params = getIntent().getStringExtra("params");
        // Defaults to true, so back closes this screen unless the caller passes false.
        backToFinish = getIntent().getBooleanExtra("is_back_to_finish", true);
        lmType = (AccountOperation) getIntent().getSerializableExtra("lm_type");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        if (!TextUtils.isEmpty(title)) {
            ((TextView) ViewFinder.findView(activity, R.id.tv_titlename)).setText(title);
        }
        webView = (WebView) findViewById(R.id.wv_web_browser);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Replaces the whole user-agent with the literal text "User-Agent".
        webView.getSettings().setUserAgentString("User-Agent");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebChromeClient chromeClient = new WebChromeClient();
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient(webView, chromeClient);
        }
        webView.setWebViewClient(new LmWebViewClient());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
            }
        });
        if (TextUtils.isEmpty(params))
            webView.loadUrl(url);
        else
            webView.postUrl(url, StringUtils.toUrlQuery(params).getBytes());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("gainn", requestCode + "-" + resultCode);
        if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == -24) {
                setResult(-24);
                finish();
            } else if (resultCode == -11) {
                setResult(-11);
                finish();
            } else if (resultCode == -12) {
                setResult(-12);
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (backToFinish) {
            if (webView.canGoBack())
                setResult(-27);
            else
                setResult(-22);
            finish();
        } else {
            if (webView.canGoBack())
                webView.goBack();
            else finish();
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.header_back)
            onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and stopped before it is destroyed. Any
        // Throwable from destroy is caught, so super.onDestroy still runs.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
    }

    private class LmWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older overload: returning false lets the WebView load every other URL itself.
            if (url.contains("/lmService/androidResult")) {
                // The whole URL is decoded, so an encoded value such as %3D arrives in lm_result
                // as '='.
                String old = URLDecoder.decode(url);
                Logger.d("gainn", old);
                Intent intent = new Intent(activity, LanmaoCompleteActivity.class);
                intent.putExtra("lm_result", old);
                intent.putExtra("lm_type", lmType);
                startActivityForResult(intent, 21);
                return true;
            } else {
                return false;
            }
        }

        @Override
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request.getUrl().toString().contains("/lmService/androidResult")) {
                String old = URLDecoder.decode(request.getUrl().toString());
                Logger.d("gainn", old);
                Intent intent = new Intent(activity, LanmaoCompleteActivity.class);
                intent.putExtra("lm_result", old);
                intent.putExtra("lm_type", lmType);
                startActivityForResult(intent, 21);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses any page with a certificate error, so that page is not shown.
            handler.cancel();
        }
    }
}
