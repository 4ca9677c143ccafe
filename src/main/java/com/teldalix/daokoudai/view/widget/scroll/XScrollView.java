/*
 * A ScrollView that classifies its scrolling as dragging, flinging or idle and tells one listener,
 * and each report also says whether the view is at the bottom. A finger move marks dragging. After
 * release, every scroll change is treated as flinging and re-arms a 20 ms check, and the view is
 * reported idle once a check finds the position unchanged.
 */
package com.teldalix.daokoudai.view.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {
    /**
     * Set by the first move event and cleared on release or cancel; read by onScrollChanged and by
     * the idle check.
     */
    private boolean dragging = false;// 是否正在拖拽ScrollView
    /**
     * Scroll position at the last release or fling step, which the idle check compares against.
     */
    private int lastScrollY = 0;
    private OnXScrollListener listener;

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        configuration.getScaledTouchSlop();// 最小滑动距离，低于此距离不会触发滑动

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without movement never set dragging, so it schedules no idle check.
                if (dragging) {
                    dragging = false;
                    lastScrollY = getScrollY();
                    // Removing first keeps at most one check pending.
                    removeCallbacks(scrollCheckTask);
                    postDelayed(scrollCheckTask, 20);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (dragging) {// 正在拖拽ScrollView
            if (t != oldt && listener != null)
                listener.onScrollStateChanged(this, OnXScrollListener.SCROLL_STATE_DRAGGING, isAtBottom());// 拖拽状态
        } else {
            // Any change while not dragging, including one caused by a call such as scrollTo, is
            // reported as flinging.
            if (t != oldt) {
                if (listener != null) {
                    listener.onScrollStateChanged(this, OnXScrollListener.SCROLL_STATE_FLINGING, isAtBottom());// 惯性滑动状态
                }
                lastScrollY = t;
                // Each change pushes the check 20 ms further out, so idle is reported only after
                // 20 ms pass with no new position.
                removeCallbacks(scrollCheckTask);
                postDelayed(scrollCheckTask, 20);
            }
        }
        if (listener != null) {
            listener.onScrolled(l, t, oldl, oldt);
        }
    }

    // 滚动变化20ms后检测ScrollView是否已停止滚动
    private Runnable scrollCheckTask = new Runnable() {
        @Override
        public void run() {
            if (lastScrollY == getScrollY() && !dragging) {
                // 最后一次滚动位置和当前位置一致，说明已经停止滚动
                if (listener != null)
                    listener.onScrollStateChanged(XScrollView.this, OnXScrollListener.SCROLL_STATE_IDLE, isAtBottom());// 静止状态
            }
        }
    };

    /**
     * 注册ScrollView滚动事件监听接口
     *
     * @param listener OnXScrollListener接口实例
     */
    public void setOnScrollListener(OnXScrollListener listener) {
        this.listener = listener;
    }

    /**
     * True when the bottom edge reaches the scroll range: with content 2000px, view 800px and
     * scrollY 1200, 2000 >= 2000 holds.
     */
    private boolean isAtBottom() {
        return getScrollY() + getHeight() >= computeVerticalScrollRange();
    }

    public interface OnXScrollListener {
        // 拖拽状态
        int SCROLL_STATE_DRAGGING = 1;
        // 惯性滑动状态
        int SCROLL_STATE_FLINGING = 2;
        // 静止状态
        int SCROLL_STATE_IDLE = 0;

        /**
         * 当ScrollView滚动状态变化时触发此方法
         *
         * @param scrollView 发生滚动的ScrollView
         */
        void onScrollStateChanged(ScrollView scrollView, int scrollState, boolean isAtBottom);

        /**
         * 当ScrollView发生滚动时触发此方法
         *
         * @param x    滚动后的x坐标
         * @param y    滚动后的y坐标
         * @param oldx 滚动前的x坐标
         * @param oldy 滚动前的y坐标
         */
        void onScrolled(int x, int y, int oldx, int oldy);
    }
}
