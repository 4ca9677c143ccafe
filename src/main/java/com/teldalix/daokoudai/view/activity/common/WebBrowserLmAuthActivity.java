/*
 * Shows a web page in a WebView and closes itself when navigation reaches certain own-domain
 * paths. The page is fetched by GET, or by POST when the params string is non-empty.
 * AuthWebViewClient checks each own-domain URL in turn. A URL containing returnUrl stays in the
 * WebView, and when the user is logged in it is reloaded with the user's token and app=android
 * appended. The charge, project-list and bind-card-result paths set RESULT_OK and finish, and the
 * charge path first opens LanmaoRechargeActivity. The fields initEvents uses come from intent
 * extras in setupDefaults or from the bundle in restoreState, and the back button and the back key
 * share one leave-or-go-back rule.
 */
package com.teldalix.daokoudai.view.activity.common;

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
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.LanmaoRechargeActivity;
import com.teldalix.daokoudai.view.widget.dialog.DialogManager;
import com.teldalix.daokoudai.view.widget.web.UrlUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 该页面不再使用。
 */
@Deprecated
public class WebBrowserLmAuthActivity extends AppBaseActivity {

    /**
     * Assigned in initEvents; onClick and onKeyDown call it without a null check, so they need
     * initEvents to have run first.
     */
    private WebView webView;
    /**
     * When true, back always closes the page and records whether the WebView still had history.
     */
    private boolean isBackToFinish;
    private String title;
    private String url;
    /**
     * Substring marking pages that must stay in the WebView; when null or empty, every own-domain
     * URL goes through the path checks instead.
     */
    private String returnUrl;
    /**
     * Raw form parameters; a non-empty value turns the first load into a POST.
     */
    private String params;
    /**
     * Stays false until the getQuickChargeFlag response arrives, so a charge redirect before then
     * passes false.
     */
    private boolean quickChargeFlag;

    static {
        String[] hiddenSelectors = {"header", ".navbar-top"};
    }

    private class AuthWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The dialog is shown for every page start, including starts that lead to finish()
            // below; onPageFinished dismisses it.
            DialogManager.showLoading(activity);

            if (Urls.isOwnDomain(url)) {
                if (!TextUtils.isEmpty(returnUrl) && url.contains(returnUrl)) {
                    super.onPageStarted(view, url, favicon);
                } else {
                    // Substring checks are tried in order, so a URL containing several of these
                    // paths takes the first match. This branch opens the recharge page without the
                    // quick_flag extra.
                    if (url.contains("/charge/charge")) {
                        Intent intent = new Intent(activity, LanmaoRechargeActivity.class);
                        activity.startActivity(intent);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (url.contains("/project/list")) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (url.contains("/account/lmBindCardResult")) {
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

            // Runs after every finished own-domain page, so each later navigation gets its header
            // hidden again.
            if (Urls.isOwnDomain(url)) {
                //隐藏页面自带的头部导航栏
                view.loadUrl(UrlUtil.buildHideElementsUrl(".navbar-top, header"));
            }

            DialogManager.dismissLoading();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the URL itself; each own-domain branch
            // that reloads or finishes returns true.
            if (Urls.isOwnDomain(url)) {
                if (!TextUtils.isEmpty(returnUrl) && url.contains(returnUrl)) {
                    if (UserInfoCache.getInstance().getUser() != null && !TextUtils.isEmpty(UserInfoCache.getInstance().getUser().getToken())) {
                        if (url.contains("?")) {
                            view.loadUrl(url + "&token=" + UserInfoCache.getInstance().getUser().getToken() + "&app=android");
                        } else {
                            view.loadUrl(url + "?token=" + UserInfoCache.getInstance().getUser().getToken() + "&app=android");
                        }
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }

                if (url.contains("/charge/charge")) {
                    Intent intent = new Intent(activity, LanmaoRechargeActivity.class);
                    // Carries the value last set by loadQuickChargeFlag.
                    intent.putExtra("quick_flag", quickChargeFlag);
                    activity.startActivity(intent);
                    setResult(Activity.RESULT_OK);
                    finish();

                    return true;
                } else if (url.contains("/project/list")) {
                    setResult(Activity.RESULT_OK);
                    finish();

                    return true;
                } else if (url.contains("/account/lmBindCardResult")) {
                    setResult(Activity.RESULT_OK);
                    finish();

                    return true;
                }
            } else {
                view.loadUrl(url);
                return false;
            }

            // Own-domain URLs that match none of the paths fall through here and load normally.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load without a prompt.
            handler.cancel();
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The layout's own title text stays when no title extra was given.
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
        webView.setWebViewClient(new AuthWebViewClient());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press on API 24 and later; on earlier versions
                // it passes on to the WebView.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
            }
        });
        // Needs url to be set already; the query string built from params becomes the POST body,
        // encoded with the platform default charset.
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
            // WebView destruction is deferred until the zoom-controls timeout plus one second has
            // passed. Meanwhile the view is hidden at once. The Timer thread posts destroy() back
            // to the UI thread, where WebView calls must run, and then cancels itself after its
            // single run.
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
        // Only the back button is handled; clicks on other views do nothing.
        if (v.getId() == R.id.btn_back) {
            if (isBackToFinish) {
                if (webView.canGoBack()) {
                    // The result code is -27 when the WebView had history and -22 when it did not.
                    setResult(-27);
                } else {
                    setResult(-22);
                }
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
                if (webView.canGoBack()) {
                    setResult(-27);
                } else {
                    setResult(-22);
                }
                finish();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            // The back key is always consumed; other keys return false without reaching
            // super.onKeyDown.
            return true;
        }

        return false;
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Uses the same keys as the intent extras so that restoreState mirrors setupDefaults;
        // quickChargeFlag is not saved.
        outState.putString("title", title);
        outState.putString("url", url);
        outState.putString("returnUrl", returnUrl);
        outState.putString("params", params);
        outState.putBoolean("is_back_to_finish", isBackToFinish);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        returnUrl = getIntent().getStringExtra("returnUrl");
        params = getIntent().getStringExtra("params");
        // Defaults to true when the extra is missing.
        isBackToFinish = getIntent().getBooleanExtra("is_back_to_finish", true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_web_browser);

        // The request runs alongside page loading, so its answer may arrive before or after the
        // first navigation.
        loadQuickChargeFlag();
    }

    private void loadQuickChargeFlag() {
        Map<String, String> params = new HashMap<>();
        // The body is a single empty "params" entry.
        params.put("params", "");
        RequestManager.addRequest(new ApiRequest(cacheDir + "getQuickChargeFlag", params, new ApiErrorCallback() {
            @Override
            public void onResponse(String result) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                // An unparseable response leaves the flag unchanged.
                if (jsonObject == null) {
                    return;
                }
                quickChargeFlag = jsonObject.optBoolean("quickChargeFlag");
            }
        }), getPageName());
    }

    @Override
    protected void restoreState(Bundle outState) {
        super.restoreState(outState);
        title = outState.getString("title");
        url = outState.getString("url");
        returnUrl = outState.getString("returnUrl");
        params = outState.getString("params");
        // A missing key gives false here, while setupDefaults defaults to true.
        isBackToFinish = outState.getBoolean("is_back_to_finish");
    }


}
