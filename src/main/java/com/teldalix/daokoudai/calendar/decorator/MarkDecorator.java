/*
 * Draws a small circle under the day number on each given day, filled or as a ring, in one colour
 * and at an offset measured in radii; the Bitmap and Circle subclasses only choose these values.
 */
package com.teldalix.daokoudai.calendar.decorator;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;

/**
 * 在日期数字下方画一个小圆点: 实心表示待收, 空心圆圈表示已收。
 * 位置以圆点半径为单位, 相对于数字底部的中点。
 */
abstract class MarkDecorator extends DaysDecorator {

    private final int color;
    private final boolean filled;
    private final float xOffset;
    private final float yOffset;

    MarkDecorator(int color, Collection<CalendarDay> days, boolean filled, float xOffset, float yOffset) {
        super(days);
        this.color = color;
        this.filled = filled;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Each call adds a new MarkSpan, which reads this decorator's colour, style and offsets
        // when it draws.
        view.addSpan(new MarkSpan());
    }

    private class MarkSpan implements LineBackgroundSpan {

        @Override
        public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                                   int bottom, CharSequence text, int start, int end, int lineNum) {
            // The radius is 2.5 dp from the system metrics. With density 2.0 it is 5 px with a 2.5
            // px stroke, and xOffset -2.5 with yOffset 1.6 puts the centre 12.5 px left of and 8
            // px below the text's bottom centre.
            float radius = 2.5f * Resources.getSystem().getDisplayMetrics().density;
            // The paint is shared with the text drawing, so its colour, style and width are saved
            // here and restored after the circle is drawn.
            int oldColor = paint.getColor();
            Paint.Style oldStyle = paint.getStyle();
            float oldWidth = paint.getStrokeWidth();
            paint.setColor(color);
            paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 2);
            canvas.drawCircle((left + right) / 2f + xOffset * radius, bottom + yOffset * radius, radius, paint);
            paint.setColor(oldColor);
            paint.setStyle(oldStyle);
            paint.setStrokeWidth(oldWidth);
        }
    }
}
