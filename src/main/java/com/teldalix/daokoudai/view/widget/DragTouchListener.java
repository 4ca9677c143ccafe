/*
 * Lets a view be dragged by changing its translation, while still treating a short tap as a click.
 * ACTION_DOWN records the touch point, and ACTION_MOVE shifts dragView by the finger's step and
 * clamps it. ACTION_UP calls the touched view's own click listener when the finger moved less than
 * 10 pixels on screen. Every event is consumed, so the view's normal click handling does not run.
 * The click is dispatched through reflection instead.
 */
package com.teldalix.daokoudai.view.widget;

import android.view.MotionEvent;
import android.view.View;

import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.control.app.AppRoot;

import java.lang.reflect.Field;

public class DragTouchListener implements View.OnTouchListener {
    private final View dragView;
    private final View container;
    /**
     * Screen coordinates at ACTION_DOWN, used only for the tap test. They do not shift when the
     * view moves.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Touch point in the view's own coordinates at ACTION_DOWN. Because the view moves along with
     * the finger, the later getX minus downX is the step still to apply.
     */
    public float downX;
    private float downY;

    /**
     * 构造函数
     * @param dragView 拖动的View
     * @param container View所在的容器（相对的）View
     */
    public DragTouchListener(View dragView, View container) {
        this.dragView = dragView;
        this.container = container;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int viewWidth = dragView.getMeasuredWidth();
                int viewHeight = dragView.getMeasuredHeight();
                int containerHeight = container.getMeasuredHeight();
                // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                float deltaX = dragView.getTranslationX() + event.getX() - downX;
                // deltaX and deltaY are the proposed new translations. The view may move only left
                // of and above its layout position, so a positive value is clamped to 0. X may go
                // left by at most the screen width minus the view width, and Y up by at most the
                // container height minus the view height. Example: screen 1080, view 200 and
                // proposed -900 give -880.
                float deltaY = dragView.getTranslationY() + event.getY() - downY;
                //控制上下左右不出界
                if (deltaX > 0) {//左
                    dragView.setTranslationX(0);
                } else if (Math.abs(deltaX) > ViewUtils.getScreenWidth(AppRoot.getAppContext()) - viewWidth) {
                    dragView.setTranslationX(viewWidth - ViewUtils.getScreenWidth(AppRoot.getAppContext()));
                }else {
                    // Within range, this applies the same value as deltaX.
                    dragView.setTranslationX(dragView.getTranslationX() + event.getX() - downX);
                }

                if (deltaY > 0) {//上
                    dragView.setTranslationY(0);
                } else if (Math.abs(deltaY) > containerHeight - viewHeight) {
                    dragView.setTranslationY(viewHeight - containerHeight);
                } else {
                    dragView.setTranslationY(dragView.getTranslationY() + event.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                //如果手指离开屏幕时，触摸点与按下的点距离小于10像素，认为是一次点击
                // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                if (Math.abs(event.getRawX() - downRawX) < 10
                        && Math.abs(event.getRawY() - downRawY) < 10) {
                    // Reads View's private mListenerInfo and mOnClickListener fields to call the
                    // click listener directly. If a field is missing or inaccessible, the
                    // exception is swallowed and the tap does nothing.
                    try {
                        //拿到该View mListenerInfo对象
                        Field mListenerInfo = View.class.getDeclaredField("mListenerInfo");
                        mListenerInfo.setAccessible(true);
                        Object mListenerInfoObj = mListenerInfo.get(view);

                        //通过mListenerInfo对象拿到监听对象
                        Field mOnClickListener = mListenerInfoObj.getClass().getDeclaredField("mOnClickListener");
                        mOnClickListener.setAccessible(true);
                        Object mOnClickListenerObj = mOnClickListener.get(mListenerInfoObj);

                        //执行监听对象的onClick方法
                        if (mOnClickListenerObj != null && mOnClickListenerObj instanceof View.OnClickListener) {
                            ((View.OnClickListener) mOnClickListenerObj).onClick(view);
                        }
                    } catch (Exception ignored) {
                    }
                }

                break;
            default:
                break;
        }
        // Returning true consumes every event, so this listener keeps receiving the whole gesture
        // after ACTION_DOWN.
        return true;
    }
}
