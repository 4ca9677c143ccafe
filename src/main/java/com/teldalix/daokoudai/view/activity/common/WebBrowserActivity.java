/*
 * Hosts a configurable WebView page. initViews reads the intent extras: title, right-button text
 * and link, URL, optional POST body, and behaviour flags. initAdapter configures the WebView, may
 * append the user's token to the URL, and loads it. BrowserWebViewClient intercepts navigation:
 * off-domain app schemes go to external apps, and own-domain URLs are matched by substring to
 * native actions such as login, an event post, an address lookup, the PDF viewer, screenshot and
 * invite sharing, and clipboard copy. A URL that contains returnUrl ends the page with that URL as
 * the result. Screenshot sharing goes through a permission screen (request 1) and
 * EnterpriseShareActivity (request 2), and the bitmap is handed over through ValueHolder.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.image.compress.ScreenshotHelper;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.Logger;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.task.ValueHolder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.common.manager.ShareHelper;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.enterprise.EnterpriseShareActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.StartActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.web.UrlUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowserActivity extends AppBaseActivity {
    private WebView webView;
    private String title;
    private String titleRight;
    private String titleRightUrl;
    /**
     * Holds the URL from the intent, and once initAdapter has run, the URL with any appended
     * token; onBackPressed compares history entries against this final value.
     */
    private String url;
    /**
     * Any navigation whose URL contains this string finishes the page with RESULT_OK and the URL
     * under "url".
     */
    private String returnUrl;
    /**
     * When non-empty, the page is loaded with a POST request whose body is this string's bytes,
     * instead of a GET.
     */
    private String params;
    /**
     * When true, back always finishes instead of walking WebView history.
     */
    private boolean finishOnBack;
    private boolean needToken;
    /**
     * When true, back also launches StartActivity before the usual back handling.
     */
    private boolean fromPush;
    /**
     * When true, back finishes once the current history entry contains the starting URL.
     */
    private boolean isYuqi;

    static {
        String[] hiddenSelectors = {"header", ".navbar-top"};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes from the permission screen launched for the "h5/share" link. Result code
        // 30 leads to the screenshot share; any other result shows the missing-permission toast.
        if (requestCode == 1) {
            if (resultCode == 30) {
                shareScreenshot();
            } else {
                ToastUtils.showToast("当前应用缺少必要权限，请去设置中打开权限！");
            }
        } else if (requestCode == 2) {
            ((ActionBar) ViewFinder.findView(activity, R.id.actionbar_web)).getBtnLeft().setVisibility(View.VISIBLE);
            ValueHolder.getInstance().setValue(null);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // for share webpage screenshot feature
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        // setContentView inflates the WebView, so the whole-document draw switch above has to run
        // before this line.
        this.setContentView(R.layout.activity_webview);

        title = getIntent().getStringExtra("title");
        titleRight = getIntent().getStringExtra("title_right");
        titleRightUrl = getIntent().getStringExtra("title_right_url");
        url = getIntent().getStringExtra("url");
        returnUrl = getIntent().getStringExtra("returnUrl");
        params = getIntent().getStringExtra("params");
        // Every flag defaults to false when its extra is absent.
        finishOnBack = getIntent().getBooleanExtra("is_back_to_finish", false);
        needToken = getIntent().getBooleanExtra("is_need_token", false);
        fromPush = getIntent().getBooleanExtra("isFromPush", false);
        isYuqi = getIntent().getBooleanExtra("isYuqi", false);
    }


    /**
     * Routes every navigation through handleUrl. It also shows and hides the loading dialog around
     * page loads and refuses connections with certificate errors.
     */
    private class BrowserWebViewClient extends WebViewClient {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Request-based callback on API 21+; both overloads share handleUrl so the behaviour
            // is the same on every API level.
            return handleUrl(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

        /**
         * Returns true when the navigation is consumed, either by handing it to another app or
         * screen or by reloading it with loadUrl. Returns false when the WebView should continue
         * on its own. For own-domain URLs the checks run in order and the first substring match
         * wins, so a URL that contains both "loginDevice=app" and "h5/share" takes the login
         * branch.
         */
        private boolean handleUrl(WebView view, String url) {
            if (!Urls.isOwnDomain(url)) {
                try {
                    // Only these schemes are handed to other apps through ACTION_VIEW; any other
                    // off-domain URL stays in the WebView.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")
                            || url.startsWith("mailto:") || url.startsWith("tmall://")
                            || url.startsWith("dianping://") || url.startsWith("tbopen://") || url.startsWith("mqqwpa://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If starting the external app throws, for example because no app handles the
                    // scheme, the navigation is still consumed so the WebView doesn't try to load
                    // the scheme itself.
                    return true;
                }
                view.loadUrl(url);
                return false;
            } else {
                // Checked before the action links so that a return URL always ends the page first.
                if (!TextUtils.isEmpty(returnUrl) && url.contains(returnUrl)) {
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    setResult(RESULT_OK, intent);
                    finish();
                    return true;
                }
                if (url.contains("loginDevice=app")) {
                    // Without a logged-in user, this branch sends the user to LoginActivity and
                    // closes the page instead of loading it.
                    if (UserInfoCache.getInstance().getUser() == null) {
                        ToastUtils.updateEmptyToastText("请您登录");
                        startActivity(new Intent(activity, LoginActivity.class));
                        finish();
                        return true;
                    }
                    // Appends with "&", so the URL is expected to carry a query already, as
                    // "loginDevice=app" does.
                    view.loadUrl(url + "&token=" + UserInfoCache.getInstance().getUser().getToken());
                    return true;
                } else if (url.contains("project/list")) {
                    // Posts ParamHolder(1) on the default EventBus and closes the page; whatever
                    // the value means is up to the subscribers.
                    EventBus.getDefault().post(new ParamHolder(1));
                    finish();
                    return true;
                } else if (url.contains("anniversary/address")) {//获取地址
                    // The request is started and the page is finished at once; the address screen
                    // opens later from the request callback.
                    requestAddressInfo();
                    finish();
                    return true;
                } else if (url.contains("file.loanhub.example/pdf")) {//查看pdf
                    PdfViewActivity.start(activity, url);
                    return true;
                } else if (url.contains("h5/share")) {//h5截屏分享
                    if (PermissionUtils.hasMissingPermission(AppRoot.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        PermissionActivity.launch(activity, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        shareScreenshot();
                    }
                    return true;
                } else if (url.contains("/invite/share")) {//h5分享
                    String formatUrl = url;
                    // Takes everything after the first "?"; with no "?", indexOf gives -1 and the
                    // whole URL is parsed as the query.
                    String header = formatUrl.substring(formatUrl.indexOf("?") + 1);
                    String[] split = header.split("&");
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0; i < split.length; i++) {
                        String each = split[i];
                        // The limit of 2 keeps any further "=" inside the value. A key with no "="
                        // is stored with a single space, so "title=Hi&desc" gives
                        // {"title":"Hi","desc":" "}.
                        String[] keyValue = each.split("=", 2);
                        try {
                            if (keyValue.length < 2) {
                                jsonObject.put(URLDecoder.decode(keyValue[0]), " ");
                            } else {
                                jsonObject.put(URLDecoder.decode(keyValue[0]), URLDecoder.decode(keyValue[1]));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // optString returns "" for a missing key, so absent invite fields become empty
                    // parameters rather than failing.
                    String webPageUrl = Urls.SHARE_URL + "&inviteCode=" + jsonObject.optString("inviteCode") + "&inviteMobile=" + jsonObject.optString("inviteMobile");
                    ShareHelper.shareWebLinkWithThumbUrl(activity, jsonObject.optString("title"), jsonObject.optString("desc"), webPageUrl, jsonObject.optString("imgUrl"));
                    return true;
                } else if (url.contains("clipboard=")) {//复制文字
                    // With limit -1, split[1] is the text between the first "clipboard=" and the
                    // next one, or up to the end; for "x?clipboard=abc" it is "abc". The text is
                    // copied without URL decoding.
                    String[] split = url.split("clipboard=", -1);
                    ClipboardManager collipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    collipboardManager.setText(split[1]);
                    ToastUtils.updateEmptyToastText("复制成功");
                    return true;
                }
                else if(url.endsWith(".pdf")){
                    PdfViewActivity.start(activity, url);
                    return true;
                }
                view.loadUrl(url);
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the ".navbar-top" and "header" elements once each page finishes, so the page's
            // own header doesn't show under the native action bar.
            view.loadUrl(UrlUtil.buildHideScript(".navbar-top, header"));
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Repeats the returnUrl check because loads started with loadUrl, including the first
            // one, don't pass through shouldOverrideUrlLoading.
            if (!TextUtils.isEmpty(returnUrl) && url.contains(returnUrl)) {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                setResult(RESULT_OK, intent);
                finish();
            }
            Logger.log("gain_wap", url);
            DialogUtils.showDefaultLoadingDialog(activity);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // never continue over a connection with certificate errors
            handler.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Launches StartActivity and then still runs the back handling below, so a page opened
        // from a push notification brings up the start screen as it closes or steps back.
        if (fromPush) {
            startActivity(new Intent(activity, StartActivity.class));
        }
        if (finishOnBack) {
            finish();
        } else if (webView.canGoBack()) {
            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
            // The local url shadows the field, so the field is read as this.url.
            String url = mWebBackForwardList.getCurrentItem().getUrl();
            // Compares against this.url, which may already carry the appended token, so history
            // entries are matched against the URL as it was actually loaded.
            if (isYuqi && url.contains(this.url)) {
                finish();
            } else {
                webView.goBack();
            }
        } else {
            finish();
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Only the action bar's left icon is handled; it behaves like the back key.
            case R.id.actionbar_left_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // destroy the WebView only after the zoom controls have timed out
            WebSettings webSettings = webView.getSettings();
            // For example, a zoom-controls timeout of 3000 ms delays destroy() by 4000 ms. The
            // WebView is hidden at once and destroyed later on the UI thread.
            long delay = ViewConfiguration.getZoomControlsTimeout() + 1000;
            webSettings.setBuiltInZoomControls(true);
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
                    // Cancelling after the single run ends the Timer's background thread.
                    timer.cancel();
                }
            }, delay);
        }
        super.onDestroy();
    }


    @Override
    protected void initAdapter() {
        super.initAdapter();
        // The title and right button are set only when their extras are non-empty; otherwise the
        // layout's defaults stay.
        if(!TextUtils.isEmpty(title)) {
            ActionBar actionBar = (ActionBar) ViewFinder.findView(activity, R.id.actionbar_web);
            actionBar.setTitle(title);
        }
        if(!TextUtils.isEmpty(titleRight)){
            ActionBar actionBar = (ActionBar) ViewFinder.findView(activity, R.id.actionbar_web);
            TextView tvRight = actionBar.getBtnRight();
            tvRight.setTextColor(activity.getResources().getColor(R.color.line_color_deep_blue));
            actionBar.setRightText(titleRight);
            if(!TextUtils.isEmpty(titleRightUrl)){
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The link opens in a new instance of this activity with the fixed title
                        // "公告" and no other extras, so all its flags are false.
                        Intent intent = new Intent(activity, WebBrowserActivity.class);
                        intent.putExtra("url", titleRightUrl);
                        intent.putExtra("title", "公告");
                        activity.startActivity(intent);
                    }
                });
            }
        }
        // From here on webView is used directly, so the layout must contain R.id.webview.
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // LOAD_NO_CACHE makes every load go to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebChromeClient chromeClient = new WebChromeClient();
        // webView has already been dereferenced above, so this instanceof test holds and the
        // client is installed through VdsAgent.setWebChromeClient.
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient(webView, chromeClient);
        }
        BrowserWebViewClient browserWebViewClient = new BrowserWebViewClient();
        webView.setWebViewClient(browserWebViewClient);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // On API 24 and later the long press is consumed, which suppresses the WebView's
                // default long-press handling; on older versions it is left to the WebView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return true;
                }
                return false;
            }
        });

        if(needToken && UserInfoCache.getInstance().getUser() !=  null && !TextUtils.isEmpty(UserInfoCache.getInstance().getUser().getToken())
                && Urls.isOwnDomain(url)){
            if(url.contains("?")){
                url+="&token="+UserInfoCache.getInstance().getUser().getToken()+"&app=android";
            }else{
                url+="?token="+UserInfoCache.getInstance().getUser().getToken()+"&app=android";
            }
        }
        if(TextUtils.isEmpty(params)) {
            webView.loadUrl(url);
        }else{
            // The body uses the platform default charset from getBytes().
            webView.postUrl(url,params.getBytes());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes through onBackPressed and is consumed. Every other key returns
        // false without being handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Does nothing when no user is cached. Otherwise it sends the token, wrapped as JSON under the
     * "params" form field, and on success opens AddressActivity filled with the returned address.
     */
    private void requestAddressInfo() {
        if (UserInfoCache.getInstance().getUser() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(cacheDir + "appUserSecurity", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showLoadingDialog(activity, getString(R.string.textRequesting), true);
            }

            @Override
            public void onSuccess(String data) {
                DialogUtils.dismissLoadingDialog();
                JSONObject accountJson = ApiRequest.parseJsonObject(data);
                // An unparsable response ends here quietly; the dialog was already dismissed
                // above.
                if (accountJson == null) {
                    return;
                }
                UserAccountInfo accountInfo = UserAccountInfo.fromJson(accountJson);
                Intent intent = new Intent(activity, AddressActivity.class);
                intent.putExtra("name", accountInfo.getAddress().getName());
                intent.putExtra("mobile", accountInfo.getAddress().getMobile());
                // The combined "province city district" line is passed only when a province is
                // present, so AddressActivity gets no "address" extra otherwise.
                if (!TextUtils.isEmpty(accountInfo.getAddress().getProvince())) {
                    intent.putExtra("address", accountInfo.getAddress().getProvince() + " " + accountInfo.getAddress().getCity() + " " + accountInfo.getAddress().getDistrict());
                }
                intent.putExtra("addressdetail", accountInfo.getAddress().getDetail());
                startActivity(intent);
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getDestroyKey());
    }

    /**
     * 截取网页并打开分享页
     */
    private void shareScreenshot() {
        ActionBar actionBar = (ActionBar) ViewFinder.findView(activity, R.id.actionbar_web);
        // The left button is hidden before capture so it doesn't appear in the screenshot; the
        // request-2 branch of onActivityResult shows it again.
        actionBar.getBtnLeft().setVisibility(View.GONE);

        Bitmap bitmap = ScreenshotHelper.capture(webView);
        // The bitmap is stored even when it is null, replacing any earlier value;
        // EnterpriseShareActivity is started only for a non-null capture.
        ValueHolder.getInstance().setValue(bitmap);
        if (bitmap != null) {
            Intent intent = new Intent(activity, EnterpriseShareActivity.class);
            activity.startActivityForResult(intent, 2);
        } else {
           ToastUtils.showLongToast("屏幕截图失败");
        }
    }
}
