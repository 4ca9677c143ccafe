package com.daldafen.list.loadlatest.pithy;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container around one scrolling child (the target). Pulling the target down
 * from its top reveals the header view; releasing it past the header's height starts a refresh,
 * which lasts until {@link #stopRefresh()}. While the push is open, the target can also be pushed
 * up from its end and springs back.
 */
public class LoadRefreshLayout extends ViewGroup {

    public interface OnLoadLatestListener {
        /** Released past the header's height: load the latest data. */
        void onRefresh();

        /** The pull moved; distance is how far the header is shown. */
        void onPullDistance(int distance);

        /** true once the pull passes the header's height (release to refresh), false below it. */
        void onPullEnable(boolean enable);
    }

    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_MILLIS = 200;

    private final FrameLayout headerContainer;
    private final int touchSlop;
    private OnLoadLatestListener onLoadLatestListener;
    private boolean targetScrollWithLayout;
    private boolean pushClose;
    private boolean refreshing;
    private boolean dragging;
    private boolean pullEnabled;
    /** How far the target is pulled: above 0 down from the top, below 0 up from the end. */
    private int offset;
    private float downY;
    private float lastY;
    private ValueAnimator animator;

    public LoadRefreshLayout(Context context) {
        this(context, null);
    }

    public LoadRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerContainer = new FrameLayout(context);
        addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The header is drawn last, so it covers the target when the target does not move.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setHeaderView(View header) {
        headerContainer.removeAllViews();
        headerContainer.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderViewBackgroundColor(int color) {
        headerContainer.setBackgroundColor(color);
    }

    /** true: the target moves down with the header; false: the header slides over the target. */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.targetScrollWithLayout = targetScrollWithLayout;
    }

    /** true closes the push from the end (nothing more to show), false opens it. */
    public void setPushClose(boolean pushClose) {
        this.pushClose = pushClose;
    }

    public void setOnLoadLatestListener(OnLoadLatestListener listener) {
        this.onLoadLatestListener = listener;
    }

    /** Ends the refresh and hides the header. */
    public void stopRefresh() {
        refreshing = false;
        if (pullEnabled && onLoadLatestListener != null) {
            onLoadLatestListener.onPullEnable(false);
        }
        pullEnabled = false;
        animateTo(0);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerContainer) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int header = indexOfChild(headerContainer);
        if (i == childCount - 1) {
            return header;
        }
        return i >= header ? i + 1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View target = getTarget();
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (target != null) {
            measureChild(target, widthMeasureSpec, heightMeasureSpec);
            width += target.getMeasuredWidth();
            height += target.getMeasuredHeight();
        }
        width = resolveSize(width, widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        headerContainer.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View target = getTarget();
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        headerContainer.layout(left, top - headerContainer.getMeasuredHeight(),
                left + headerContainer.getMeasuredWidth(), top);
        moveTo(offset);
    }

    private boolean canDrag(float dy) {
        View target = getTarget();
        if (target == null || refreshing || !isEnabled()) {
            return false;
        }
        if (dy > touchSlop) {
            return headerContainer.getChildCount() > 0 && !target.canScrollVertically(-1);
        }
        return dy < -touchSlop && !pushClose && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canDrag(ev.getY() - downY)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!canDrag(ev.getY() - downY)) {
                        return true;
                    }
                    dragging = true;
                    lastY = ev.getY();
                }
                int next = offset + (int) ((ev.getY() - lastY) * DRAG_RATE);
                lastY = ev.getY();
                // A pull stays a pull and a push a push until the finger lifts.
                moveTo(ev.getY() > downY ? Math.max(next, 0) : Math.min(next, 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        View target = getTarget();
        headerContainer.setTranslationY(Math.max(offset, 0));
        if (target != null) {
            target.setTranslationY(targetScrollWithLayout || offset < 0 ? offset : 0);
        }
        if (dragging && offset > 0 && onLoadLatestListener != null) {
            boolean enable = offset >= headerContainer.getHeight();
            if (enable != pullEnabled) {
                pullEnabled = enable;
                onLoadLatestListener.onPullEnable(enable);
            }
            onLoadLatestListener.onPullDistance(offset);
        }
    }

    private void release() {
        int headerHeight = headerContainer.getHeight();
        if (offset > 0 && offset >= headerHeight) {
            refreshing = true;
            animateTo(headerHeight);
            if (onLoadLatestListener != null) {
                onLoadLatestListener.onRefresh();
            }
        } else {
            pullEnabled = false;
            animateTo(0);
        }
    }

    private void animateTo(int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
