/*
 * Lets a single formatValue implementation serve MPAndroidChart as both an axis-label formatter
 * and a data-value formatter.
 */
package com.teldalix.daokoudai.view.widget.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisFormatter implements IAxisValueFormatter, IValueFormatter {

    /**
     * Subclasses receive only the float, since both callbacks below drop the axis, entry, data set
     * index and viewport, so a label cannot depend on which axis or data set asked for it.
     */
    public abstract String formatValue(float value);

    @Override
    @Deprecated
    public String getFormattedValue(float value, AxisBase axis) {
        return formatValue(value);
    }

    @Override
    @Deprecated
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return formatValue(value);
    }
}
