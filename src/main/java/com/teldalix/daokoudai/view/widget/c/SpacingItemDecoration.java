/*
 * Spaces the items of a linear RecyclerView one spacing value apart, with optional margins outside
 * the first and last item. The Builder collects spacing, orientation and edge flag for the private
 * constructor. getItemOffsets then picks offsets by adapter position, putting the whole gap on
 * each later item's top in vertical lists and splitting it into halves in horizontal ones.
 */
package com.teldalix.daokoudai.view.widget.c;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item 间距等距线性布局
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels between neighbouring items, and also the outer margin when includeEdge is set.
     */
    private int spacing;
    private boolean includeEdge;
    private boolean vertical;


    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Worked example, horizontal, spacing 10, no edge, three items: the first gets left 0 and
     * right 5, the middle 5 and 5, the last 5 and 0, so each gap is 10. An odd spacing of 7 gives
     * halves of 3 and gaps of 6.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        final boolean isVeryFirst = (position == 0);
        // Requires an attached adapter and compares against its current item count.
        final boolean isVeryLast = (position == parent.getAdapter().getItemCount() - 1);

        // A single item is both first and last, but only this branch runs, so its far edge (bottom
        // or right) for that case is set here.
        if (isVeryFirst) {
            if (vertical) {
                outRect.top = includeEdge ? spacing : 0;
                outRect.bottom = (isVeryLast && includeEdge) ? spacing : 0;
            } else {
                outRect.left = includeEdge ? spacing : 0;
                outRect.right = (isVeryLast && includeEdge) ? spacing : spacing / 2;
            }
        } else if (isVeryLast) {
            if (vertical) {
                outRect.top = spacing;
                outRect.bottom = includeEdge ? spacing : 0;
            } else {
                outRect.left = spacing / 2;
                outRect.right = includeEdge ? spacing : 0;
            }
        } else {
            if (vertical) {
                outRect.top = spacing;
                outRect.bottom = 0;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
    }

    private SpacingItemDecoration(Builder builder) {
        this.spacing = builder.spacing;
        this.includeEdge = builder.includeEdge;
        // 1 is the vertical orientation of a LinearLayoutManager
        this.vertical = builder.vertical == 1;
    }

    /**
     * 使用Builde模式构造{@link SpacingItemDecoration}
     */
    public static final class Builder {
        private int spacing;
        private boolean includeEdge;
        /**
         * Raw orientation value; if it is never set it stays 0 and the decoration is horizontal.
         */
        private int vertical;

        private Builder() {

        }

        public Builder setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public Builder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Builder setVertical(int vertical) {
            this.vertical = vertical;
            return this;
        }

        public SpacingItemDecoration build() {
            SpacingItemDecoration spaceDecor = new SpacingItemDecoration(this);
            return spaceDecor;
        }
    }
}
