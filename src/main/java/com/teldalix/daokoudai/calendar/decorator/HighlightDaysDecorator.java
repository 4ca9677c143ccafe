/*
 * Bolds the number of each given day by adding a bold StyleSpan, while DaysDecorator decides which
 * days match, so this class only supplies the styling.
 */
package com.teldalix.daokoudai.calendar.decorator;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;

/**
 * 有新增出借的日期: 数字加粗
 */
public class HighlightDaysDecorator extends DaysDecorator {

    public HighlightDaysDecorator(Context context, ArrayList<CalendarDay> days) {
        super(days);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
