/*
 * Reports a WebView's vertical scroll position to one listener, sorted into reaching the bottom,
 * resting at the top or moving in between; while a listener is set, each scroll change goes to one
 * of its three callbacks.
 */
package com.daldafen.tool.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollWebView extends WebView {
	public OnScrollPositionListener scrollListener;

	public interface OnScrollPositionListener {
		void onScrollTop(int l, int t, int oldl, int oldt);

		void onScrollBottom(int l, int t, int oldl, int oldt);

		void onScrolling(int l, int t, int oldl, int oldt);
	}

	public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		float webContentHeight = getContentHeight() * getScale();
		float webNowHeight = getHeight() + getScrollY();
		if (scrollListener == null) {
			return;
		}
		// Bottom is checked before top: content 1000 px at scale 1.5 gives 1500, and height 800
		// plus scroll 695 gives 1495, a gap of 5, so bottom fires.
		if (Math.abs(webContentHeight - webNowHeight) < 10) {
			scrollListener.onScrollBottom(l, t, oldl, oldt);
		} else if (getScrollY() == 0) {
			scrollListener.onScrollTop(l, t, oldl, oldt);
		} else {
			scrollListener.onScrolling(l, t, oldl, oldt);
		}

	}

	public void setOnScrollChangeListener(OnScrollPositionListener listener) {
		this.scrollListener = listener;
	}


}
