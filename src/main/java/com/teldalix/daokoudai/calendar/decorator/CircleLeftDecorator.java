/*
 * Draws a filled dot 2.5 radii left of centre and 1.6 radii below the number, mirroring
 * CircleRightDecorator.
 */
package com.teldalix.daokoudai.calendar.decorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * 左侧实心点: 同一天本金、利息都有时的本金(待收)
 */
public class CircleLeftDecorator extends MarkDecorator {

    public CircleLeftDecorator(int color, ArrayList<CalendarDay> days) {
        super(color, days, true, -2.5f, 1.6f);
    }
}
