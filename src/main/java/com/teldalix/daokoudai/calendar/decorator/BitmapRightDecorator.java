/*
 * Draws a hollow ring 2.5 radii right of centre and 1.6 radii below the number, mirroring
 * BitmapLeftDecorator.
 */
package com.teldalix.daokoudai.calendar.decorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * 右侧空心圈: 同一天本金、利息都有时的利息(已收)
 */
public class BitmapRightDecorator extends MarkDecorator {

    public BitmapRightDecorator(int color, ArrayList<CalendarDay> days) {
        super(color, days, false, 2.5f, 1.6f);
    }
}
