/*
 * Shows a web page and watches each navigation for a return URL, finishing with that URL as its
 * result once a page matches it. setupDefaults reads title, url and returnUrl from the launching
 * Intent, and saveState and restoreState carry them across recreation. initEvents loads url into a
 * WebView driven by ReturnUrlWebViewClient. The back key and the back_image view step back through
 * the WebView history before finishing.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;

public class WebBrowserWebNoTitleForLogoutActivity extends StatusBarBaseActivity {

	private WebView webView;

	@Override
	protected void saveState(Bundle outState) {
		super.saveState(outState);
		if (!TextUtils.isEmpty(title)) {
			outState.putString("title", title);
		}
		// url and returnUrl are written even when null, but title is written only when non-empty.
		// In that case restoreState reads title back as null.
		outState.putString("url", url);
		outState.putString("returnUrl", returnUrl);
	}

	@Override
	protected void setupDefaults() {
		super.setupDefaults();
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		returnUrl = getIntent().getStringExtra("returnUrl");
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_web_browser);
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		if (!TextUtils.isEmpty(title)) {
			TextView actionBarTitle = (TextView) ViewFinder.findView(activity, R.id.action_bar_title);
			actionBarTitle.setText(title);
		}

		webView = (WebView) findViewById(R.id.web_view);
		// The client is attached before loadUrl so the very first page start is already checked
		// against returnUrl.
		webView.setWebViewClient(new ReturnUrlWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.loadUrl(url);
		// Returning true consumes the long press so the WebView's own long-press handling does not
		// run. Below N, returning false lets it proceed.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//在N以上的手机，禁止控制栏弹出
					return true;
				} else {
					return false;
				}
			}
		});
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
	private String returnUrl;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled, using the same history-first rule as onClick. Every other
		// key returns false.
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
		title = savedInstanceState.getString("title");
		url = savedInstanceState.getString("url");
		returnUrl = savedInstanceState.getString("returnUrl");
	}

	private class ReturnUrlWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A page matches when its URL starts with returnUrl, so anything appended after
			// returnUrl, such as a query string, still matches. The full URL goes back in the
			// "url" extra with RESULT_OK, and no loading dialog is shown for that page.
			if (returnUrl != null && url.startsWith(returnUrl)) {
				Intent intent = new Intent();
				intent.putExtra("url", url);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				DialogUtils.showLoadingDialog(WebBrowserWebNoTitleForLogoutActivity.this, getString(R.string.loading), true);
			}
		}

	}

}
