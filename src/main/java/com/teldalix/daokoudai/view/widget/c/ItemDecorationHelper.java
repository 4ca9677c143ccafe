/*
 * Attaches a SpacingItemDecoration to a RecyclerView, taking the orientation from its
 * LinearLayoutManager so the builder gets a matching orientation.
 */
package com.teldalix.daokoudai.view.widget.c;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class ItemDecorationHelper {

    public static void addSpacingDecoration(RecyclerView rv, int spacing, boolean includeEdge) {
        // Throws ClassCastException unless the layout manager is a LinearLayoutManager or a
        // subclass of it.
        final int orientation = ((LinearLayoutManager) rv.getLayoutManager()).getOrientation();
        final SpacingItemDecoration.Builder builder = SpacingItemDecoration.newBuilder();
        builder.setSpacing(spacing);
        builder.setVertical(orientation);
        builder.setIncludeEdge(includeEdge);
        rv.addItemDecoration(builder.build());
    }
}
