/*
 * GuideBuilder fills in one overlay, and show() adds it to the activity's decor view. onDraw fills
 * the overlay with bgColor and clears a rounded rectangle over the target. onLayout places the
 * custom view against that cleared area. Both compute the hole again from window positions, so the
 * hole follows the target each time the overlay lays out or redraws. The shown flag lives in
 * preferences keyed by the target's id, and show() does not set it: callers call markShown()
 * themselves.
 */
package com.teldalix.daokoudai.view.widget.dialog;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teldalix.daokoudai.config.PrefsHelper;

/**
 * First-use guide: a dimmed overlay over the whole activity with a clear hole over the target
 * view, and a custom view (an arrow picture with text) placed beside the hole. Whether it was
 * shown is remembered per target view id.
 */
public class GuideView extends RelativeLayout {

    public enum GuideDirection {
        /** the custom view sits above the target */
        TOP
    }

    public enum GuideShape {
        /** the hole is a rectangle with rounded corners */
        RECTANGULAR
    }

    public interface GuideListener {
        void onClickedGuideView();
    }

    private final Activity activity;
    private View targetView;
    private View customGuideView;
    private int offsetX;
    private int offsetY;
    private int radius;
    private GuideDirection direction;
    private GuideShape shape;
    private int bgColor;
    private GuideListener listener;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();

    private GuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        // A ViewGroup skips onDraw by default; without this the dim color and the hole would never
        // be drawn.
        setWillNotDraw(false);
        // CLEAR sets every pixel the shape covers to fully transparent, so drawing the hole with
        // this paint cuts through the dim color.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A tap anywhere on the overlay goes to the listener when one is set, and then the overlay
        // stays up until the listener hides it; with no listener the tap hides it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickedGuideView();
                } else {
                    hide();
                }
            }
        });
    }

    /**
     * The key depends only on the id, so two targets with the same id, or two without an id, share
     * one flag.
     */
    private static String key(View target) {
        return "guide_shown_" + target.getId();
    }

    public static boolean hasShown(Activity activity, View target) {
        return PrefsHelper.getBoolean(activity, key(target), false);
    }

    public static boolean showGuide(Activity activity, View target) {
        return hasShown(activity, target);
    }

    /**
     * targetView must be set before this call, because the key is built from its id.
     */
    public void markShown() {
        PrefsHelper.saveBoolean(activity, key(targetView), true);
    }

    /**
     * Adds the overlay on top of the activity's content.
     */
    public void show() {
        if (customGuideView != null) {
            addView(customGuideView);
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        // Removing the children also detaches the custom view from this overlay.
        removeAllViews();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * The hole is the target's bounds in this overlay's coordinates.
     */
    private void locateHole() {
        // Worked example: with the overlay at window (0, 0) and a 200x80 target at (40, 300), the
        // hole becomes (40, 300, 240, 380).
        int[] own = new int[2];
        int[] target = new int[2];
        getLocationInWindow(own);
        targetView.getLocationInWindow(target);
        float left = target[0] - own[0];
        float top = target[1] - own[1];
        hole.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Without a custom view there is nothing to place; onDraw finds the hole by itself.
        if (customGuideView == null) {
            return;
        }
        locateHole();
        // TOP: the custom view's bottom edge meets the hole's top edge, then the offset moves it.
        int left = (int) hole.left + offsetX;
        // Continuing the example: with offsetY -10 and a custom view 120 tall, its bottom lands at
        // 290 and its top at 170, and its left is 40 plus offsetX.
        int bottom = (int) hole.top + offsetY;
        customGuideView.layout(left, bottom - customGuideView.getMeasuredHeight(),
                left + customGuideView.getMeasuredWidth(), bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into a separate layer keeps the CLEAR hole inside the overlay's own pixels; when
        // the layer is composited, the activity underneath shows through the hole.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(bgColor);
        locateHole();
        // The same radius rounds both axes of each corner; a radius of 0, the default, gives
        // square corners.
        canvas.drawRoundRect(hole, radius, radius, clearPaint);
        canvas.restoreToCount(layer);
    }

    /**
     * Each setter writes straight into the single GuideView made in the constructor, and build()
     * returns that same instance every time it is called.
     */
    public static class GuideBuilder {

        private final GuideView guideView;

        private GuideBuilder(Activity activity) {
            guideView = new GuideView(activity);
        }

        public static GuideBuilder newInstance(Activity activity) {
            return new GuideBuilder(activity);
        }

        public GuideBuilder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        public GuideBuilder setCustomGuideView(View customGuideView) {
            guideView.customGuideView = customGuideView;
            return this;
        }

        public GuideBuilder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public GuideBuilder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public GuideBuilder setDirection(GuideDirection direction) {
            guideView.direction = direction;
            return this;
        }

        public GuideBuilder setShape(GuideShape shape) {
            guideView.shape = shape;
            return this;
        }

        public GuideBuilder setBgColor(int bgColor) {
            // bgColor defaults to 0, which is fully transparent, so without this the overlay dims
            // nothing but still takes taps.
            guideView.bgColor = bgColor;
            return this;
        }

        public GuideBuilder setOnGuideClickListener(GuideListener listener) {
            guideView.listener = listener;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
