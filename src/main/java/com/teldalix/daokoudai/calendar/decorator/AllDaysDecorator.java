package com.teldalix.daokoudai.calendar.decorator;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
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
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(0xFFF76A63);
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        circle.setPadding(padding, padding, padding, padding);
        view.setSelectionDrawable(circle);
    }
}
