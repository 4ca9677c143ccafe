/*
 * A ScrollView that reports every change of vertical scroll offset and, when a touch is released,
 * whether the finger's latest movement went up or down. onTouchEvent records the finger's y on
 * down and on each move, keeping only the delta of the latest move step. On up, the sign of that
 * delta picks the release callback. The superclass still gets every event, so scrolling itself is
 * unchanged.
 */
package com.daldafen.tool.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 创建自定义ScrollView，监听滚动状态改变和触摸释放
 */
public class ObservableScrollView extends ScrollView {
    private OnScrollListener scrollListener;
    // 上次触摸的偏移量y
    private int lastTouchY;
    // 本次与上次触摸之间的偏移量y
    private int touchDeltaY;

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the new vertical offset t is passed on; the horizontal values are dropped.
            scrollListener.onScrolled(t);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        // With no listener set, no touch state is tracked at all.
        if (scrollListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = (int) ev.getY();
                    touchDeltaY = 0;
                    break;

                case MotionEvent.ACTION_UP:
                    // The delta covers only the last move step, not the whole gesture. Down at
                    // y=300, then moves to 280 and 270, leave -10, so onReleaseUp fires. A tap
                    // with no move leaves 0 and counts as down.
                    if (touchDeltaY < 0) {
                        scrollListener.onReleaseUp();
                    } else {
                        scrollListener.onReleaseDown();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    int currentOffsetY = (int) ev.getY();
                    touchDeltaY = currentOffsetY - lastTouchY;
                    lastTouchY = currentOffsetY;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    // 自定义滚动监听回调接口
    public interface OnScrollListener {
        void onReleaseUp();

        void onScrolled(int scrollY);

        void onReleaseDown();
    }
}
