/*
 * Draws a hollow ring centred under the day number, 2.6 radii below the text bottom, on each given
 * day.
 */
package com.teldalix.daokoudai.calendar.decorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * 下方空心圈: 只有利息(已收)
 */
public class BitmapBottomDecorator extends MarkDecorator {

    public BitmapBottomDecorator(int color, ArrayList<CalendarDay> days) {
        super(color, days, false, 0f, 2.6f);
    }
}
