package com.daldafen.list.loadlatest.ultimate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The header of a {@link LoadRefreshView}: builds the header view and shows each state of the pull.
 */
public abstract class BaseHeaderAdapter {

    protected LayoutInflater inflater;

    public BaseHeaderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract View createView();

    /** Pulled, but not yet far enough to refresh. */
    public abstract void onPulling(int distance);

    /** Pulled far enough: releasing starts the refresh. */
    public abstract void onReleaseToRefresh(int distance);

    public abstract void onRefreshing();

    public abstract void onRefreshComplete(boolean success);
}
