/*
 * Gives every RecyclerView item the same offset on all four sides. Offsets of adjacent items add
 * up, so with space 8 two neighbouring items are 16 pixels apart while the list edges get 8.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的间隔分割
 *
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        outRect.top = space;
        outRect.left = space;
        outRect.right = space;

    }
}
