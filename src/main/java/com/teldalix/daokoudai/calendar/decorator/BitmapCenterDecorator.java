/*
 * Draws a hollow ring centred under the day number, 1.6 radii below the text bottom, on each given
 * day.
 */
package com.teldalix.daokoudai.calendar.decorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * 居中空心圈: 只有本金(已收)
 */
public class BitmapCenterDecorator extends MarkDecorator {

    public BitmapCenterDecorator(int color, ArrayList<CalendarDay> days) {
        super(color, days, false, 0f, 1.6f);
    }
}
