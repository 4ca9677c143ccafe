/*
 * Marks today with a ring background and a coloured number, unless today is the day last passed to
 * setDate, so it doesn't clash with the selection styling.
 */
package com.teldalix.daokoudai.calendar.decorator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

/**
 * 今天(未被选中时): 红色数字加红色圆圈
 */
public class TodayDecorator implements DayViewDecorator {

    private final Context context;
    private CalendarDay selected;

    public TodayDecorator(Context context) {
        this.context = context;
    }

    /**
     * 当前选中的日期; 今天被选中时不再单独标记
     */
    public void setDate(Date date) {
        this.selected = CalendarDay.from(date);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Before setDate is called, selected is null and equals returns false, so today is
        // decorated; CalendarDay.today() is read again on each check.
        return day.equals(CalendarDay.today()) && !day.equals(selected);
    }

    @Override
    public void decorate(DayViewFacade view) {
        float density = context.getResources().getDisplayMetrics().density;
        ShapeDrawable ring = new ShapeDrawable(new OvalShape());
        ring.getPaint().setColor(0xFFF76A63);
        ring.getPaint().setStyle(Paint.Style.STROKE);
        // The stroke is one dp and the inset 4 dp, e.g. density 3.0 gives a 3 px ring inset 12 px.
        ring.getPaint().setStrokeWidth(density);
        int padding = (int) (4 * density);
        ring.setPadding(padding, padding, padding, padding);
        view.setBackgroundDrawable(ring);
        view.addSpan(new ForegroundColorSpan(0xFFF76A63));
    }
}
