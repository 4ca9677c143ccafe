/*
 * Base decorator that matches only a fixed set of days given at construction and leaves decorate
 * to subclasses.
 */
package com.teldalix.daokoudai.calendar.decorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;

import java.util.Collection;
import java.util.HashSet;

/**
 * 只装饰给定日期的装饰器
 */
abstract class DaysDecorator implements DayViewDecorator {

    private final HashSet<CalendarDay> days;

    DaysDecorator(Collection<CalendarDay> days) {
        // Copying into a HashSet means later changes to the caller's collection have no effect,
        // duplicates collapse, and lookups are constant time.
        this.days = new HashSet<>(days);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return days.contains(day);
    }
}
