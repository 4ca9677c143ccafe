/*
 * An ImageView that draws two bitmaps over its normal content and cross-fades between them.
 * setImages loads both bitmaps and the paint. setAlphaLevel or setProgress then sets how much of
 * the second bitmap shows and requests a redraw. onDraw paints the first bitmap with the remaining
 * opacity and the second over it. Nothing extra is drawn until setImages has run.
 */
package com.daldafen.tool.view.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 带透明度渐变的ImageView
 *
 * 图片渐变时，两个图片之间进行渐变，提供setProgress(float progress)和setAlphaLevel(int alphaLevel)设置渐变
 */
public class AlphaImageView extends AppCompatImageView {
    private Bitmap from;
    private Bitmap to;
    private Rect rect1;
    private Rect rect2;
    private Paint paint;
    /**
     * Level 0 shows only the first bitmap and 255 only the second.
     */
    private int alphaLevel = 0;

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setImages(int resourceFrom, int resourceTo) {
        from = loadBitmap(resourceFrom);
        to = loadBitmap(resourceTo);
        // Each destination rect equals its bitmap's own size at the top-left, so both images draw
        // unscaled.
        rect1 = new Rect(0, 0, from.getWidth(), from.getHeight());
        rect2 = new Rect(0, 0, to.getWidth(), to.getHeight());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     *
     * @param progress 0-1， [0, 1]
         */
    public final void setProgress(float progress) {
        // Progress 0 gives level 255 (second image only) and 1 gives level 0; progress 0.25 gives
        // (int)(0.75*255)=191.
        setAlphaLevel((int) ((1 - progress) * 255));
    }

    public final void setAlphaLevel(int alphaLevel) {
        this.alphaLevel = alphaLevel;
        invalidate();
    }

    private Bitmap loadBitmap(int resource) {
        return BitmapFactory.decodeResource(getResources(), resource);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            return;
        }
        paint.setAlpha(255 - alphaLevel);
        canvas.drawBitmap(from, null, rect1, paint);
        paint.setAlpha(alphaLevel);
        canvas.drawBitmap(to, null, rect2, paint);
    }
}
