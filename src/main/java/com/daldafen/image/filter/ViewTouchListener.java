/*
 * A touch listener that dims a view for the length of a press. DOWN puts a gray MULTIPLY color
 * filter on an ImageView or lowers any other view's alpha to 0.6. UP or CANCEL undoes it.
 */
package com.daldafen.image.filter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 按下时把控件调暗（图片加灰色滤镜，其他控件降低透明度），抬起或取消时恢复。
 * 不消费事件，点击照常触发。
 */
public class ViewTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressedFilter(v, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressedFilter(v, false);
                break;
        }
        // Dragging out of the view does not undo the dimming; only UP or CANCEL do.
        return false;
    }

    private void setPressedFilter(View v, boolean pressed) {
        if (v instanceof ImageView) {
            if (pressed) {
                ((ImageView) v).setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            } else {
                ((ImageView) v).clearColorFilter();
            }
        } else {
            // Restoring sets alpha to exactly 1 and clears any color filter, not whatever value
            // was there before.
            v.setAlpha(pressed ? 0.6f : 1f);
        }
    }
}
