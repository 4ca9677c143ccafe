/*
 * Makes one chosen day's number bold and white; that day comes from setDate, and no day is
 * decorated before it is called.
 */
package com.teldalix.daokoudai.calendar.decorator;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

/**
 * 选中的日期: 白色粗体数字(显示在选中圆上)
 */
public class SelectedDayDecorator implements DayViewDecorator {

    private CalendarDay date;

    public void setDate(Date date) {
        this.date = CalendarDay.from(date);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Equality is on CalendarDay, so only the calendar date counts, not the time of day in the
        // Date passed to setDate.
        return date != null && day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new ForegroundColorSpan(Color.WHITE));
    }
}
