/*
 * Gives every calendar day the same selection background: a filled oval, inset from the cell
 * edges, that shows only while the day is checked and is transparent otherwise.
 */
package com.teldalix.daokoudai.calendar.decorator;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * 所有日期: 选中时显示红色实心圆
 */
public class AllDaysDecorator implements DayViewDecorator {

    private final Context context;

    public AllDaysDecorator(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Returning true for every day applies decorate to all cells, so the selection looks the
        // same wherever the user taps.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(0xFFF76A63);
        // The inset is 4 dp converted to pixels, e.g. density 2.0 gives 8 px on each side.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        circle.setPadding(padding, padding, padding, padding);
        // The selection drawable is every day's background: the circle only while the day is checked.
        StateListDrawable selection = new StateListDrawable();
        selection.addState(new int[]{android.R.attr.state_checked}, circle);
        // The empty state set matches any state, so it must come after the checked entry because
        // the first matching entry wins.
        selection.addState(new int[]{}, new ColorDrawable(0x00000000));
        view.setSelectionDrawable(selection);
    }
}
