package com.daldafen.list.listener;

import com.daldafen.list.SimpleRecyclerView;

/**
 * Called when a SimpleRecyclerView is scrolled to its end.
 */
public interface OnLoadMoreListener {

    void onLoadMore(SimpleRecyclerView recyclerView);
}
