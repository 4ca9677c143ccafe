/*
 * Shows one web page, taken from the url intent extra, in a WebView with JavaScript enabled. Links
 * followed inside the page load in the same view, and a loading dialog covers each page load. The
 * back key and the action-bar back button both step back through the page history before closing
 * the activity.
 */
package com.teldalix.daokoudai.view.activity.more;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;

/**
 * 公告内容页
 *
 */
public class WebsiteNoticeActivity extends AppBaseActivity {

	private WebView webView;
	private String url;

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new NoticeWebViewClient());
		webView.loadUrl(url);
		WebSettings webSettings =  webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if (v.getId() == R.id.bar_btn) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_website_notice);

		url = getIntent().getStringExtra("url");
		initWebView();
	}

	// 点击返回上一层界面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first and closes the activity only when no earlier
		// page remains; returning true consumes the key, while other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {

				finish();
			}
			return true;
		}
		return false;
	}

	private class NoticeWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps each link inside this WebView instead
			// of passing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			DialogUtils.showLoadingDialog(WebsiteNoticeActivity.this,
					getString(R.string.loading_dialog_message), true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Pairs with the dialog shown in onPageStarted; after each page the action bar gets
			// its right-button text and a visible back icon.
			DialogUtils.dismissLoadingDialog();

			TextView rightButton = (TextView) ViewFinder.findView(
					WebsiteNoticeActivity.this, R.id.bar_right_text);
			rightButton.setText(getResources().getString(R.string.update_btn));

			TextView leftButton = (TextView) ViewFinder.findView(
					WebsiteNoticeActivity.this, R.id.bar_btn);
			Drawable drawable = getResources().getDrawable(
					R.drawable.actionbar_back_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			leftButton.setCompoundDrawables(drawable, null, null, null);
			leftButton.setVisibility(View.VISIBLE);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
