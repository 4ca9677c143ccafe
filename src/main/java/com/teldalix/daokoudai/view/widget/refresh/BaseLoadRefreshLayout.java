/*
 * Wraps the pull-to-refresh LoadRefreshLayout with a header built by RefreshHeaderHelper and a
 * simpler refresh callback. An init method must run first. It installs the header view and a
 * listener that maps the parent's pull and refresh events onto the helper's text and GIF states,
 * then forwards each refresh to the LoadLatestListener. The caller ends a refresh with
 * finishLoading, which updates the header before the parent stops refreshing.
 */
package com.teldalix.daokoudai.view.widget.refresh;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.daldafen.list.loadlatest.pithy.LoadRefreshLayout;

public class BaseLoadRefreshLayout extends LoadRefreshLayout {
	private RefreshHeaderHelper loadingHelper;
	/**
	 * Read each time a refresh fires, so it may be set before or after an init method.
	 */
	private LoadLatestListener loadLatestListener;

	public BaseLoadRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseLoadRefreshLayout(Context context) {
		super(context);
	}

	/**
	 * The three init methods differ only in header background colour and whether finished text is
	 * a random tip. Without one of them, loadingHelper stays null and finishLoading only calls
	 * stopRefresh().
	 */
	public void initHeader(Activity activity) {
		setHeaderViewBackgroundColor(0xFFF3F3F3);
		loadingHelper = new RefreshHeaderHelper(activity);
		// The helper's constructor already inflated one view. createView inflates another and
		// repoints the helper's text and GIF fields to it, so the helper updates this second view,
		// the one handed to the parent.
		setHeaderView(loadingHelper.createView());
		setTargetScrollWithLayout(true);
		setPushClose(true);
		setOnLoadLatestListener(new OnLoadLatestListener() {
			// The header switches to its refreshing state before the client's load is started.
			@Override
			public void onRefresh() {
				if (loadingHelper != null) {
					loadingHelper.showRefreshing();
				}
				if (loadLatestListener != null) {
					loadLatestListener.onLoadLatest();
				}
			}

			@Override
			public void onPullDistance(int x) {

			}

			// Receives whether the pull has gone far enough to release; the helper switches its
			// status text to match.
			@Override
			public void onPullEnable(boolean y) {
				if (loadingHelper != null) {
					loadingHelper.showPullState(y);
				}
			}
		});
	}
	
	public void initHeaderColorful(Activity activity) {
		// Opaque ARGB background; otherwise the same as initHeader.
		setHeaderViewBackgroundColor(0xFFF86965);
		loadingHelper = new RefreshHeaderHelper(activity);
		setHeaderView(loadingHelper.createView());
		setTargetScrollWithLayout(true);
		setPushClose(true);
		setOnLoadLatestListener(new OnLoadLatestListener() {
			@Override
			public void onRefresh() {
				if (loadingHelper != null) {
					loadingHelper.showRefreshing();
				}
				if (loadLatestListener != null) {
					loadLatestListener.onLoadLatest();
				}
			}

			@Override
			public void onPullDistance(int x) {

			}

			@Override
			public void onPullEnable(boolean y) {
				if (loadingHelper != null) {
					loadingHelper.showPullState(y);
				}
			}
		});
	}

	public void initHeaderWithStrings(Activity activity) {
		setHeaderViewBackgroundColor(0xFFF3F3F3);
		// Passing true makes showFinished pick a random tip from a string array instead of the
		// fixed text.
		loadingHelper = new RefreshHeaderHelper(activity, true);
		setHeaderView(loadingHelper.createView());
		setTargetScrollWithLayout(true);
		setPushClose(true);
		setOnLoadLatestListener(new OnLoadLatestListener() {
			@Override
			public void onRefresh() {
				if (loadingHelper != null) {
					loadingHelper.showRefreshing();
				}
				if (loadLatestListener != null) {
					loadLatestListener.onLoadLatest();
				}
			}

			@Override
			public void onPullDistance(int x) {

			}

			@Override
			public void onPullEnable(boolean y) {
				if (loadingHelper != null) {
					loadingHelper.showPullState(y);
				}
			}
		});
	}

	/**
	 * Sets the header's finished text and hides the GIF before stopRefresh() is called.
	 */
	public void finishLoading() {
		if (loadingHelper != null) {
			loadingHelper.showFinished();
		}
		stopRefresh();
	}

	public void setBaseLoadLatestListener(LoadLatestListener loadLatestListener) {
		this.loadLatestListener = loadLatestListener;
	}

	public void setBaseLoadMoreListener(LoadMoreListener loadMoreListener) {

	}

	public interface LoadLatestListener {
		public void onLoadLatest();
	}

	public interface LoadMoreListener {

	}
}
