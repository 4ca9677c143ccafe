/*
 * ListView that asks a LoadListener for more data when the user drags up while the last adapter
 * item is on screen. dispatchTouchEvent records the raw Y of the down and of the latest move, and
 * both touch-up and every scroll callback test shouldLoadMore. A load shows the footer and sets
 * loading, which blocks further loads until the client calls setLoading(false). The view registers
 * itself as the platform scroll listener and relays scroll events to an optional ScrollCallback.
 */
package com.teldalix.daokoudai.view.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.teldalix.daokoudai.R;

public class RefreshForSwipeListView extends ListView implements
		AbsListView.OnScrollListener {

	private ScrollCallback scrollCallback;
	private LoadListener loadListener;
	private int touchSlop;// the minimum distance a touch can be intercepted as
							// scroll

	private int touchDownY;// raw Y where the touch went down
	private int touchMoveY;// the moving position of the scrolling

	private boolean loading = false;
	private View footerView;

	private boolean loadOpen = true;// whether loading more is enabled

	public RefreshForSwipeListView(Context context) {
		this(context, null);
	}

	public RefreshForSwipeListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		// This resolves to AbsListView's setOnScrollListener, since this class implements
		// OnScrollListener rather than ScrollCallback; the overload below only stores the relay
		// target.
		setOnScrollListener(this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		footerView = LayoutInflater.from(context).inflate(
				R.layout.refresh_footer, null, false);

		// Added but hidden; setLoading(true) makes it visible.
		footerView.setVisibility(View.GONE);

		addFooterView(footerView);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			touchMoveY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:

			// Release runs the same test as onScroll, using the last recorded move position.
			if (shouldLoadMore()) {
				triggerLoad();
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean shouldLoadMore() {
		return isLastItemVisible() && isPullEnough() && !loading
				&& loadOpen;
	}

	private boolean isLastItemVisible() {
		BaseAdapter adapter;
		// Once a footer is added, the list's adapter is a HeaderViewListAdapter, so the wrapped
		// adapter's count is used. The wrapped adapter must be a BaseAdapter or the cast throws.
		if (getAdapter() instanceof HeaderViewListAdapter) {
			adapter = (BaseAdapter) ((HeaderViewListAdapter) getAdapter())
					.getWrappedAdapter();
		} else {
			adapter = (BaseAdapter) getAdapter();
		}
		// E.g. with 20 data items, this is true only when the last visible position is 19; a null
		// adapter gives false.
		return adapter != null
				&& getLastVisiblePosition() == adapter.getCount() - 1;
	}

	private boolean isPullEnough() {
		// pulled up far enough when the drag distance reaches the touch slop
		return touchDownY - touchMoveY >= touchSlop;
	}

	private void triggerLoad() {

		// Without a listener nothing happens, and loading stays false.
		if (loadListener == null) {
			return;
		}
		// loading is set before calling out, so a scroll during onLoad cannot start a second load.
		setLoading(true);
		loadListener.onLoad();
	}

	public LoadListener getOnLoadListener() {
		return loadListener;
	}

	public ScrollCallback getOnScrollListener() {
		return scrollCallback;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Runs on every scroll callback, so only the loading flag keeps one pull from firing
		// repeatedly.
		if (shouldLoadMore()) {
			triggerLoad();
		}
		if (scrollCallback != null) {
			scrollCallback.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollCallback != null) {
			scrollCallback.onScrollStateChanged(view, scrollState);
		}
	}

	public void setIsLoadOpen(boolean loadOpen) {
		this.loadOpen = loadOpen;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		if (this.loading) {
			// showing footerView
			removeFooterView(footerView);
			addFooterView(footerView);
			footerView.setVisibility(View.VISIBLE);

		} else {
			removeFooterView(footerView);
			footerView.setVisibility(View.GONE);
			// Resetting both positions makes isPullEnough false (0 - 0 < touchSlop) until a new
			// down and move are recorded.
			touchDownY = 0;
			touchMoveY = 0;
		}
	}

	public void setOnLoadListener(LoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void setOnScrollListener(ScrollCallback scrollListener) {
		this.scrollCallback = scrollListener;
	}

	public interface LoadListener {
		public void onLoad();
	}

	public interface ScrollCallback {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);

		public void onScrollStateChanged(AbsListView view, int scrollState);
	}

}
