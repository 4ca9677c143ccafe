/*
 * A base grid that measures and lays out whatever children a subclass adds, as square cells in
 * three columns with 3 dp gaps. Image loading and click handling are left to subclasses through
 * abstract methods that take RatioImageView cells and urls.
 */
package com.daldafen.image.grid.planb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.List;

/**
 * 九宫格的基类：子类负责加载图片（displaySingleImage、displayImage、loadImage）和处理点击
 * （onClickImage、onClickVideo）。格子按三列排列，间距 3dp。
 */
public abstract class NineGridLayout extends ViewGroup {

    private static final int COLUMNS = 3;

    protected Context context;

    private final int spacing;

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        spacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // At density 3 the spacing is 9 px, so a 330 px inner width gives (330-18)/3 = 104 px
        // cells. Any remainder from the division stays unused at the right.
        int cell = (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
        int count = getChildCount();
        // Rows round up, so 4 children make 2 rows. With no children the height is just the
        // padding.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int cell = getChildAt(i).getMeasuredWidth();
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            // Row and column come from the index, filling left to right and then downwards.
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    protected abstract boolean displaySingleImage(RatioImageView imageView, String url, int column);

    protected abstract boolean displayImage(RatioImageView imageView, String url);

    protected abstract void loadImage(RatioImageView imageView, String url);

    protected abstract void onClickImage(int position, String url, List<String> urlList);

    protected abstract void onClickVideo(String videoUrl);
}
