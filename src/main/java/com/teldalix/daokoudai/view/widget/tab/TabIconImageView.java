/*
 * An ImageView that draws an unselected and a selected icon bitmap over each other, with opacities
 * that add up to 255, so a tab icon can cross-fade between the two.
 */
package com.teldalix.daokoudai.view.widget.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TabIconImageView extends ImageView {
    private Bitmap normalBitmap, selectedBitmap;
    private Rect normalRect, selectedRect;
    private Paint paint;
    /**
     * Opacity of the selected bitmap, from 0 to 255; the unselected one gets 255 minus this value.
     * It starts at 0, which shows only the unselected icon.
     */
    private int selectedAlpha=0;

    public TabIconImageView(Context context) {
        super(context);
    }

    private Bitmap loadBitmap(int iconResId) {
        return BitmapFactory.decodeResource(getResources(), iconResId);
    }

    /**
     * Must run before the icons can appear, because onDraw skips the overlay while paint is still
     * null.
     */
    public final void setImages(int unselectedImage, int selectedImage) {
        normalBitmap = loadBitmap(unselectedImage);
        selectedBitmap = loadBitmap(selectedImage);

        // Each bitmap is drawn at its own pixel size from the top-left corner and is not scaled to
        // the view.
        normalRect = new Rect(0, 0, normalBitmap.getWidth(), normalBitmap.getHeight());
        selectedRect = new Rect(0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            return;
        }

        paint.setAlpha(255 - selectedAlpha);
        canvas.drawBitmap(normalBitmap, null, normalRect, paint);
        paint.setAlpha(selectedAlpha);
        canvas.drawBitmap(selectedBitmap, null, selectedRect, paint);
    }

    public TabIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabIconImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置图标透明度偏移百分比
     * @param offset 0~1的浮点数
     */
    public final void setOffset(float offset) {
        // Offset 0 means fully selected; an offset of 0.25 gives 0.75 * 255 = 191.25, which is
        // truncated to 191.
        setSelectedAlpha((int) ((1 - offset) * 255));
    }

    public final void setSelectedAlpha(int alpha) {
        selectedAlpha = alpha;
        invalidate();
    }
}
