/*
 * A ScrollView that reports each new vertical scroll position to one registered OnScrollListener.
 * When a finger lifts, it also reports whether the gesture's last movement went up or down.
 */
package com.teldalix.daokoudai.view.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private int lastY;
    private int deltaY;
    private OnScrollListener scrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // t is the new top scroll position in pixels, reported for user scrolls and for calls
            // such as scrollTo alike.
            scrollListener.onScrolled(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touch tracking runs only while a listener is set, and the event always goes on to
        // ScrollView, so scrolling itself is unaffected.
        if (scrollListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int y = (int) ev.getY();
                    // Only the step between the last two move events is kept, so the direction is
                    // that of the final movement rather than the whole gesture: dragging 200px up
                    // and then 10px down reports a swipe down.
                    deltaY = y - lastY;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // A delta of zero counts as a swipe down.
                    if (deltaY < 0) {
                        scrollListener.onSwipeUp();
                    } else {
                        scrollListener.onSwipeDown();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    public interface OnScrollListener {
        void onScrolled(int offset);

        void onSwipeUp();

        void onSwipeDown();
    }
}
