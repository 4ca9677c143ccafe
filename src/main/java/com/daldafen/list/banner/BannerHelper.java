/*
 * Makes a RecyclerView a paged horizontal banner. attachIndicator sets up snapping and a scroll
 * listener that moves the dot indicator once a swipe settles. startAutoScroll posts a repeating
 * task that turns to the next page. The handler and pending task are static, so starting
 * auto-scroll anywhere cancels the previous one. Both paths read the page through currentPage,
 * which needs a LinearLayoutManager; attachIndicator installs one.
 */
package com.daldafen.list.banner;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import com.daldafen.list.SimpleRecyclerView;

/**
 * Turns a SimpleRecyclerView into a banner: one page per item, swiped horizontally, with a dot
 * indicator, and turned to the next page every few seconds. One banner scrolls at a time.
 */
public final class BannerHelper {

    private static final long INTERVAL_MILLIS = 3000;

    /**
     * Main-thread handler, so the posted task touches views on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable autoScrollTask;

    private BannerHelper() {
    }

    /** Pages the list horizontally and keeps the indicator on the current one of count pages. */
    public static void attachIndicator(SimpleRecyclerView recyclerView, final int count, final BannerIndicator indicator) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // An existing horizontal LinearLayoutManager is kept; any other manager is replaced.
        if (!(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() != LinearLayoutManager.HORIZONTAL) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        // A SnapHelper refuses to attach when a fling listener is already set, so repeated calls
        // skip this step.
        if (recyclerView.getOnFlingListener() == null) {
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
        }
        // Dropping the old listener keeps rebinding from stacking listeners on one indicator.
        if (indicator.scrollListener != null) {
            recyclerView.removeOnScrollListener(indicator.scrollListener);
        }
        indicator.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                int page = currentPage(rv);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && page >= 0) {
                    // Only settled positions count; page % count maps, e.g., position 7 of 5 pages
                    // to dot 2.
                    indicator.setCurrent(page % count);
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dx == 0 && dy == 0) {
                    // RecyclerView reports a (0, 0) scroll after layout, so a jump such as
                    // scrollToPosition also updates the dot.
                    onScrollStateChanged(rv, rv.getScrollState());
                }
            }
        };
        recyclerView.addOnScrollListener(indicator.scrollListener);
        indicator.setCount(count);
    }

    public static void bind(SimpleRecyclerView recyclerView, int count, BannerIndicator indicator) {
        attachIndicator(recyclerView, count, indicator);
    }

    /** Shows page start, then turns to the next of count pages every interval, back to 0 after the last. */
    public static void startAutoScroll(final RecyclerView recyclerView, final int count, int start) {
        stopAutoScroll();
        recyclerView.scrollToPosition(start);
        // With 0 or 1 pages there is nothing to turn to, so no task is posted.
        if (count <= 1) {
            return;
        }
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                // Wraps after the last page, e.g. page 2 of 3 goes to 0, and a page of -1 counts
                // as 0. Reposting keeps it going until stopAutoScroll.
                recyclerView.smoothScrollToPosition((Math.max(currentPage(recyclerView), 0) + 1) % count);
                handler.postDelayed(this, INTERVAL_MILLIS);
            }
        };
        handler.postDelayed(autoScrollTask, INTERVAL_MILLIS);
    }

    public static void stopAutoScroll() {
        if (autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
            autoScrollTask = null;
        }
    }

    private static int currentPage(RecyclerView recyclerView) {
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Falls back to a partly visible item mid-scroll; -1 when no item is shown.
        int page = lm.findFirstCompletelyVisibleItemPosition();
        return page >= 0 ? page : lm.findFirstVisibleItemPosition();
    }
}
