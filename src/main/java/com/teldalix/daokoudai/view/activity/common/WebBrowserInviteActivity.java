/*
 * Shows the invite-friends page in a WebView, with the current user's token added to the URL, and
 * handles two kinds of in-page links itself. A link containing /invite/share has its query string
 * decoded into a JSONObject, and those fields build a share request through ShareHelper. A link
 * containing clipboard= puts the text after that marker on the system clipboard. Every other link
 * loads in the same WebView. In onDestroy the view is hidden and destroyed after a delay.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.common.manager.ShareHelper;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类实现邀请好友界面;
 */
public class WebBrowserInviteActivity extends AppBaseActivity {

    private WebView webView;
    private String inviteUrl;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_web_invite);
        MobclickAgent.onEvent(activity, TrackingKeys.COMMON_INVITE);
        // The token comes from UserInfoCache, so a cached user must exist before this screen
        // opens.
        inviteUrl = Urls.INVITE_URL + "&token=" + UserInfoCache.getInstance().getValue().getToken();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        webView = (WebView) findViewById(R.id.wv_web_browser);
        webView.setWebViewClient(new InviteWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        WebChromeClient chromeClient = new WebChromeClient();
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient(webView, chromeClient);
        }
        // SINGLE_COLUMN reflows the page content to the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(inviteUrl);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
            }
        });
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.header_back) {
            if (webView.canGoBack())
                webView.goBack();
            else
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            long timeout = ViewConfiguration.getZoomControlsTimeout() + 1000L;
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
            }, timeout);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, either going back in the history or finishing.
        boolean goBack = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack())
                webView.goBack();
            else finish();
            return goBack;
        }
        return false;
    }

    private class InviteWebViewClient extends WebViewClient {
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
            if (url.contains("/invite/share")) {
                // If there is no '?', indexOf returns -1 and the whole URL is parsed as the query.
                String old = url.substring(url.indexOf("?") + 1);
                // The query is split before decoding, so a value that holds an encoded '&' or
                // '=' stays whole.
                String[] content = old.split("&");
                JSONObject object = new JSONObject();
                for (int i = 0; i < content.length; i++) {
                    String[] key = content[i].split("=", 2);
                    try {
                        // A bare key with no '=' is stored as a single space. With several '='
                        // everything after the first one is kept.
                        if (key.length < 2) {
                            object.put(URLDecoder.decode(key[0]), " ");
                        } else {
                            // The one-argument URLDecoder.decode uses the platform default charset
                            // and turns '+' into a space.
                            object.put(URLDecoder.decode(key[0]), URLDecoder.decode(key[1]));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The shared link is built from Urls.SHARE_URL, not from the clicked URL. The
                // decoded values are added without being encoded again.
                String realUrl = Urls.SHARE_URL + "&inviteCode=" +
                        object.optString("inviteCode") + "&inviteMobile=" +
                        object.optString("inviteMobile");

                ShareHelper.shareWebLinkWithThumbUrl(
                        activity,
                        object.optString("title"),
                        object.optString("desc"),
                        realUrl,
                        object.optString("imgUrl"));
                return true;
            } else if (url.contains("clipboard=")) {
                // The -1 limit keeps trailing empties, so a URL ending in "clipboard=" copies "".
                // Only the text up to any second "clipboard=" is copied, and it is not
                // URL-decoded.
                String[] content = url.split("clipboard=", -1);
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(content[1]);
                ToastUtils.updateEmptyToastText("复制成功");
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    }
}
