package com.teldalix.daokoudai.view.widget.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

import d.a.a.a.c.d_2;
import d.a.a.a.c.f_2;
import d.a.a.a.j.j;

/**
 * Both interface methods forward to formatValue and ignore the axis, entry and handler arguments,
 * so one method serves both axis and value labels.
 */
public abstract class AxisFormatter implements d_2, f_2 {

    public abstract String formatValue(float value);

    @Override
    @Deprecated
    public String a(float value, AxisBase axis) {
        return formatValue(value);
    }

    @Override
    @Deprecated
    public String a(float value, Entry entry, int dataSetIndex, j viewPortHandler) {
        return formatValue(value);
    }
}
