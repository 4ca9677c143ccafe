/*
 * Connects LoadRefreshLayout's pull callbacks to a BaseHeaderAdapter. Each pull move becomes
 * onPulling or onReleaseToRefresh, and a refresh becomes onRefreshing plus the
 * OnHeaderRefreshListener call. setHeaderRefreshComplete reports the result and hides the header.
 * Set the adapter before the first pull, as that installs both the header view and the callbacks.
 */
package com.daldafen.list.loadlatest.ultimate;

import android.content.Context;
import android.util.AttributeSet;

import com.daldafen.list.loadlatest.pithy.LoadRefreshLayout;

/**
 * Pull-to-refresh container whose header is drawn by a {@link BaseHeaderAdapter}; the target
 * moves down with the header.
 */
public class LoadRefreshView extends LoadRefreshLayout {

    private BaseHeaderAdapter headerAdapter;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    /**
     * Mirrors the last onPullEnable value.
     */
    private boolean releaseToRefresh;

    public LoadRefreshView(Context context) {
        this(context, null);
    }

    public LoadRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTargetScrollWithLayout(true);
        // Pushing up from the end is turned off.
        setPushClose(true);
    }

    public void setBaseHeaderAdapter(BaseHeaderAdapter adapter) {
        headerAdapter = adapter;
        setHeaderView(adapter.createView());
        // Replaces any listener set earlier through setOnLoadLatestListener.
        setOnLoadLatestListener(new OnLoadLatestListener() {
            @Override
            public void onRefresh() {
                headerAdapter.onRefreshing();
                if (onHeaderRefreshListener != null) {
                    onHeaderRefreshListener.onHeaderRefresh(LoadRefreshView.this);
                }
            }

            @Override
            public void onPullDistance(int distance) {
                // moveTo calls onPullEnable before onPullDistance, so this flag already matches
                // the distance.
                if (releaseToRefresh) {
                    headerAdapter.onReleaseToRefresh(distance);
                } else {
                    headerAdapter.onPulling(distance);
                }
            }

            @Override
            public void onPullEnable(boolean enable) {
                releaseToRefresh = enable;
            }
        });
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    /** Shows the result in the header and hides it. */
    public void setHeaderRefreshComplete(boolean success) {
        if (headerAdapter != null) {
            headerAdapter.onRefreshComplete(success);
        }
        // stopRefresh reports onPullEnable(false) if it was on, which resets releaseToRefresh.
        stopRefresh();
    }
}
