/*
 * Draws a filled dot 2.5 radii right of centre and 1.6 radii below the number, mirroring
 * CircleLeftDecorator.
 */
package com.teldalix.daokoudai.calendar.decorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * 右侧实心点: 同一天本金、利息都有时的利息(待收)
 */
public class CircleRightDecorator extends MarkDecorator {

    public CircleRightDecorator(int color, ArrayList<CalendarDay> days) {
        super(color, days, true, 2.5f, 1.6f);
    }
}
