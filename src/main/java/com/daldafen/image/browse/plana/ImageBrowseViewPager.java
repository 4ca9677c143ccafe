/*
 * A ViewPager whose two touch entry points pass each event to the stock pager. Any
 * IllegalArgumentException thrown on the way is turned into a false return instead of escaping.
 */
package com.daldafen.image.browse.plana;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的 ViewPager：子页面是可缩放的图片，双指操作时 ViewPager 会抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉它。
 */
public class ImageBrowseViewPager extends ViewPager {

    public ImageBrowseViewPager(Context context) {
        super(context);
    }

    public ImageBrowseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A false return here means the event is not intercepted, so the child page keeps the
            // gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
