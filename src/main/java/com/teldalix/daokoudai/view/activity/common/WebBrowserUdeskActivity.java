/*
 * Shows a customer-service web page in a WebView. initViews reads the title and URL extras that
 * start() puts in the launching Intent, and initAdapter depends on those fields, so it must run
 * after initViews. initAdapter sets up the WebView, attaches a UdeskWebChromeClient and the
 * private UdeskWebViewClient, then loads the URL. Page-load callbacks show and dismiss a loading
 * dialog, and activity results are passed to the chrome client. Back navigation walks the WebView
 * history before finishing, and onDestroy detaches and tears down the WebView.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.udesk.activity.UdeskWebChromeClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;

/**
 * Udesk 在线客服
 */
public class WebBrowserUdeskActivity extends AppBaseActivity {

	/**
	 * Assigned in initAdapter. onBackPressed and onClick dereference it without a null check,
	 * while onDestroy checks for null first.
	 */
	private WebView webView;
	/**
	 * Kept as a field so onActivityResult can hand results to the same client the WebView uses. It
	 * stays null until initAdapter runs.
	 */
	private UdeskWebChromeClient chromeClient;

	@Override
	protected void initViews() {
		super.initViews();

		setContentView(R.layout.activity_web_browser);

		// A missing extra gives null. A null or empty title makes initAdapter leave the action bar
		// title unchanged.
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
	}

	@Override
	protected void initAdapter() {
		super.initAdapter();
		if (!TextUtils.isEmpty(title)) {
			ActionBar actionBar = (ActionBar) ViewFinder.findView(activity, R.id.action_bar);
			actionBar.setTitle(title);
		}
		webView = (WebView) findViewById(R.id.web_view);

		WebSettings ws = webView.getSettings();
		ws.setPluginState(WebSettings.PluginState.ON);
		ws.setUseWideViewPort(true);
		ws.setAllowFileAccess(true);
		ws.setSupportZoom(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// HTTPS 页面只加载 HTTP 图片等被动内容, 不加载 HTTP 脚本
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		//允许JS弹窗
		ws.setJavaScriptCanOpenWindowsAutomatically(true);

		//将图片调整到适合webview的大小
		ws.setLoadWithOverviewMode(true);
		ws.supportMultipleWindows();
		// 设置进入webview为第一个可交互的空间
		ws.setNeedInitialFocus(true);

		// 缩放操作
		ws.setDisplayZoomControls(false); //隐藏原生的缩放控件

		//自动加载图片
		ws.setLoadsImagesAutomatically(true);
		//允许js代码
		ws.setJavaScriptEnabled(true);
		//开启dom storage API 功能
		ws.setDomStorageEnabled(true);
		//开启内置缩放控件
		ws.setBuiltInZoomControls(true);
		//文本编码
		ws.setDefaultTextEncodingName("utf-8");
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存

		// The callback lets the chrome client close this activity by calling finish().
		chromeClient = new UdeskWebChromeClient(this, new UdeskWebChromeClient.ICloseWindow() {

			@Override
			public void closeActivty() {
				finish();
			}
		});
		// webView is typed as WebView, so any non-null value takes the VdsAgent branch.
		if (!(webView instanceof WebView)) {
			webView.setWebChromeClient(chromeClient);
		} else {
			VdsAgent.setWebChromeClient(webView, chromeClient);
		}

		// Attached before loadUrl so the first page's start and finish callbacks already reach
		// UdeskWebViewClient and drive the loading dialog.
		webView.setWebViewClient(new UdeskWebViewClient());

		webView.loadUrl(url);
	}

	/**
	 * Pairs each page start with a cancelable loading dialog and each finish with its dismissal.
	 * It refuses pages whose certificate check fails and keeps link navigation inside this
	 * WebView.
	 */
	private class UdeskWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon); // 设定加载开始的操作
			DialogUtils.showCancelableLoadingDialog(activity);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书校验失败时拒绝加载
			handler.cancel();
		}

		/**
		 * Loading the URL here and returning true keeps navigation in this WebView. Each visited
		 * page then joins the history that the back handling walks.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {
			// Any exception from the chrome client, including one from a still-null chromeClient,
			// is printed and swallowed so the activity keeps running.
			chromeClient.onActivityResult(requestCode, resultCode, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The WebView history is stepped back first, and the activity closes only when there is no
		// earlier page. onClick applies the same rule to back_image.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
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

	private String title;
	private String url;

	@Override
	protected void onDestroy() {
		// The WebView is removed from its parent before it is stopped and destroyed, so destroy()
		// acts on a view no longer in the hierarchy.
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
			// Any Throwable from destroy() is printed, so super.onDestroy() still runs.
			try {
				webView.destroy();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		super.onDestroy();
	}

	/**
	 * Packs title and url under the keys initViews reads. startActivity is used without a request
	 * code, so no result comes back to the caller.
	 */
	public static void start(Activity activity, String title, String url) {
		Intent intent = new Intent(activity, WebBrowserUdeskActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
