/*
 * A grid of square image cells. setUrls rebuilds the children through the adapter, and onMeasure
 * and onLayout then size and place them. The cell count is capped at 9, or 1 in video mode. The
 * column count depends only on the child count, and a single cell gets two thirds of the width.
 * Click and long-click listeners pass the cell index and the whole url list to the adapter.
 */
package com.daldafen.image.grid.plana;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：最多 9 张，4 张时两列，其余三列；视频模式只有一格（封面）。
 * 格子由适配器生成和显示，点击、长按也交给适配器。
 */
public class NineGridImageLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private NineGridImageAdapter<String> adapter;
    private List<String> urls = new ArrayList<>();
    private boolean videoMode;
    private final int spacing;

    public NineGridImageLayout(Context context) {
        this(context, null);
    }

    public NineGridImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridImageAdapter<String> adapter) {
        this.adapter = adapter;
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    /**
     * 重新生成格子；要先 setAdapter。
     */
    public void setUrls(List<String> urls, boolean videoMode) {
        this.videoMode = videoMode;
        // A null list becomes an empty one. Otherwise the caller's list object is kept and handed
        // to click handlers, so later changes to it show up there.
        this.urls = urls == null ? new ArrayList<String>() : urls;
        removeAllViews();
        // For example, 12 urls give 9 cells, or 1 cell in video mode, but click handlers still
        // receive all 12.
        int count = Math.min(this.urls.size(), videoMode ? 1 : MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int position = i;
            final ImageView imageView = adapter.createImageView(getContext());
            addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a click sees the list from the latest
                    // setUrls.
                    adapter.onImageClick(getContext(), imageView, position, NineGridImageLayout.this.urls);
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return adapter.onImageLongClick(getContext(), imageView, position, NineGridImageLayout.this.urls);
                }
            });
            adapter.displayImage(getContext(), imageView, this.urls.get(i));
        }
        setVisibility(count == 0 ? GONE : VISIBLE);
    }

    private int columns() {
        int count = getChildCount();
        // 1 child gives 1 column and 4 children give 2 (a 2x2 block); 2, 3 and 5 to 9 children
        // give 3.
        return count == 1 ? 1 : (count == 4 ? 2 : 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int columns = columns();
        // 一张图时占三分之二宽，其余每格三分之一宽
        int space = width - getPaddingLeft() - getPaddingRight();
        // With a 300 px inner width and 4 px spacing, one cell is 200 px and otherwise each is
        // (300-8)/3 = 97 px. With 4 cells in 2 columns, cells keep the one-third size.
        int cell = count == 1 ? space * 2 / 3 : (space - spacing * 2) / 3;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        int rows = (count + columns - 1) / columns;
        // For example, 5 cells in 3 columns make 2 rows: 2*97 + 4 = 198 px, plus padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The cell size is read back from the measured child, so layout follows what onMeasure
            // chose.
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % columns) * (cell + spacing);
            int top = getPaddingTop() + (i / columns) * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
