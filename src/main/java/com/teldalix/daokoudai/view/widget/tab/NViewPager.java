/*
 * A ViewPager whose swipe paging can be switched off. While off, it neither intercepts touches nor
 * handles them, so children still get touches and unhandled ones go back to the parent.
 */
package com.teldalix.daokoudai.view.widget.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NViewPager extends ViewPager {

    /**
     * true:可以滑动
     * false:不可以滑动
     */
    private boolean pagingEnabled = true;

    public NViewPager(Context context) {
        super(context);
    }

    public NViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 事件拦截，false:交给viewPager进行事件处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so with paging off the ViewPager's own touch code never runs;
        // setCurrentItem still changes pages.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    /**
     * 触摸事件，false:不对事件进行消费
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    /**
     * 是否让viewPager可以滑动
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
