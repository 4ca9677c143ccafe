// Stand-in for MPAndroidChart 3.0.3 (not served): IAxisValueFormatter, the label text of an axis value.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
