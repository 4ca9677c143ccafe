/*
 * Draws count dots in a centred row, one slot of spacing per dot, with the dot at index selected
 * opaque white and the rest half-transparent. BannerHelper drives it through the package-private
 * setCount and setCurrent.
 */
package com.daldafen.list.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a banner, one per page, the current page's dot opaque.
 */
public class BannerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    private int selected;
    /** The scroll listener BannerHelper put on the banner this indicator follows. */
    RecyclerView.OnScrollListener scrollListener;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in pixels: at density 2, radius is 6 and spacing is 20.
        radius = 3 * density;
        spacing = 10 * density;
    }

    void setCount(int count) {
        this.count = count;
        this.selected = 0;
        // Width depends on count, so layout is redone, not just the drawing.
        requestLayout();
        invalidate();
    }

    void setCurrent(int selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 5 dots at spacing 20 need 100 pixels plus padding.
        int width = (int) (count * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centre of the first slot: width 300, 5 dots and spacing 20 give 110, then 130 up to 190.
        float x = (getWidth() - count * spacing) / 2 + spacing / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * spacing, y, radius, paint);
        }
    }
}
