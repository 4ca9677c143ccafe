/*
 * Draws a filled dot centred 1.6 radii below the day number, with the same parameters as
 * CircleCenterDecorator.
 */
package com.teldalix.daokoudai.calendar.decorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * 居中实心点: 只有本金(待收)
 */
public class CircleMidDecorator extends MarkDecorator {

    public CircleMidDecorator(int color, ArrayList<CalendarDay> days) {
        super(color, days, true, 0f, 1.6f);
    }
}
