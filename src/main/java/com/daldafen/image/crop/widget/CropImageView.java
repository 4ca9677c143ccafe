/*
 * An ImageView that fits its image centered and draws a crop frame over it: the area outside the
 * frame is dimmed, the frame is outlined, and a dot marks each corner. The frame lives in view
 * coordinates. onDraw builds it lazily from the image's on-screen bounds, touch events drag it or
 * one corner inside those bounds, and getCroppedBitmap maps it back to bitmap pixels through the
 * inverse image matrix. A new bitmap or a size change empties the frame, so the next draw rebuilds
 * it.
 */
package com.daldafen.image.crop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪控件：图片居中显示，上面一个可拖动的裁剪框，四个角可拖动改变大小。
 */
public class CropImageView extends ImageView {

    /**
     * Touch modes name which part of the frame the current gesture drags.
     */
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    /**
     * handleSize is the corner hit distance in pixels and also the dot diameter. Twice its value
     * is the smallest allowed frame side.
     */
    private float handleSize;
    private int touchMode = NONE;
    /**
     * lastX and lastY hold the previous event's position, so each move applies only the delta
     * since then.
     */
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // The mask is black at alpha 0x99, about 60% opaque.
        maskPaint.setColor(0x99000000);
        setHandleSizeInDp(14);
    }

    public void setHandleSizeInDp(int dp) {
        handleSize = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        frame.setEmpty();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image bounds follow the view size, so the old frame would no longer match and is
        // rebuilt on the next draw.
        frame.setEmpty();
    }

    /**
     * 图片在控件里显示的区域。
     */
    private RectF getImageBounds() {
        Drawable d = getDrawable();
        RectF r = new RectF();
        if (d != null) {
            r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // The image matrix maps drawable pixels into the content area, so padding is added
            // afterwards. With no drawable the rect stays empty.
            getImageMatrix().mapRect(r);
            r.offset(getPaddingLeft(), getPaddingTop());
        }
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF bounds = getImageBounds();
        if (bounds.isEmpty()) {
            return;
        }
        // For example, bounds of 1000x800 give a frame inset by 100 and 80 px on each side,
        // 800x640 in all.
        if (frame.isEmpty()) {
            // 初始裁剪框占图片的 80%
            frame.set(bounds);
            frame.inset(bounds.width() * 0.1f, bounds.height() * 0.1f);
        }
        // Four mask strips are drawn: full width above and below the frame, and side strips only
        // between frame.top and frame.bottom, so no area is dimmed twice.
        canvas.drawRect(bounds.left, bounds.top, bounds.right, frame.top, maskPaint);
        canvas.drawRect(bounds.left, frame.bottom, bounds.right, bounds.bottom, maskPaint);
        canvas.drawRect(bounds.left, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, bounds.right, frame.bottom, maskPaint);
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, framePaint);
        framePaint.setStyle(Paint.Style.FILL);
        float r = handleSize / 2;
        canvas.drawCircle(frame.left, frame.top, r, framePaint);
        canvas.drawCircle(frame.right, frame.top, r, framePaint);
        canvas.drawCircle(frame.left, frame.bottom, r, framePaint);
        canvas.drawCircle(frame.right, frame.bottom, r, framePaint);
    }

    /**
     * This is a square test, not a circle: both distances must be within handleSize. At 14 dp on a
     * density-3 screen that is 42 px each way.
     */
    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= handleSize && Math.abs(y - py) <= handleSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested before the inside, so a touch near a corner resizes instead
                // of moving. A touch outside everything sets NONE, and its moves change nothing.
                if (near(x, y, frame.left, frame.top)) touchMode = LEFT_TOP;
                else if (near(x, y, frame.right, frame.top)) touchMode = RIGHT_TOP;
                else if (near(x, y, frame.left, frame.bottom)) touchMode = LEFT_BOTTOM;
                else if (near(x, y, frame.right, frame.bottom)) touchMode = RIGHT_BOTTOM;
                else if (frame.contains(x, y)) touchMode = MOVE;
                else touchMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                moveFrame(x - lastX, y - lastY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        // Returning true for every event keeps the rest of the gesture coming to this view, even
        // when the touch hit nothing.
        return true;
    }

    private void moveFrame(float dx, float dy) {
        RectF b = getImageBounds();
        // A dragged corner cannot come closer than two handle sizes to the opposite edge.
        float min = handleSize * 2;
        switch (touchMode) {
            case MOVE:
                // A move clamps the delta to the room left on each side. With frame.left 120,
                // bounds.left 100 and dx -50, dx becomes -20, so the frame stops at the image edge
                // without shrinking.
                dx = Math.max(b.left - frame.left, Math.min(b.right - frame.right, dx));
                dy = Math.max(b.top - frame.top, Math.min(b.bottom - frame.bottom, dy));
                frame.offset(dx, dy);
                break;
            case LEFT_TOP:
                // Each edge is capped by the opposite edge minus min and then by the image bounds,
                // and the bounds win if the two conflict.
                frame.left = Math.max(b.left, Math.min(frame.right - min, frame.left + dx));
                frame.top = Math.max(b.top, Math.min(frame.bottom - min, frame.top + dy));
                break;
            case RIGHT_TOP:
                frame.right = Math.min(b.right, Math.max(frame.left + min, frame.right + dx));
                frame.top = Math.max(b.top, Math.min(frame.bottom - min, frame.top + dy));
                break;
            case LEFT_BOTTOM:
                frame.left = Math.max(b.left, Math.min(frame.right - min, frame.left + dx));
                frame.bottom = Math.min(b.bottom, Math.max(frame.top + min, frame.bottom + dy));
                break;
            case RIGHT_BOTTOM:
                frame.right = Math.min(b.right, Math.max(frame.left + min, frame.right + dx));
                frame.bottom = Math.min(b.bottom, Math.max(frame.top + min, frame.bottom + dy));
                break;
        }
    }

    /**
     * 按裁剪框从原图上截出的新图；没有图片时返回 null，还没显示过时返回整张图。
     */
    public Bitmap getCroppedBitmap() {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        // An empty frame means onDraw has not built one yet, so the source bitmap itself is
        // returned, not a copy.
        if (frame.isEmpty()) {
            return source;
        }
        RectF r = new RectF(frame);
        // Padding is removed before inverting, because getImageBounds added it after the matrix.
        r.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(r);
        // Edges are rounded and clamped to the bitmap, and the size is kept at least 1x1 so
        // createBitmap gets no zero width or height.
        int left = Math.max(0, Math.round(r.left));
        int top = Math.max(0, Math.round(r.top));
        int width = Math.min(source.getWidth(), Math.round(r.right)) - left;
        int height = Math.min(source.getHeight(), Math.round(r.bottom)) - top;
        return Bitmap.createBitmap(source, left, top, Math.max(1, width), Math.max(1, height));
    }
}
