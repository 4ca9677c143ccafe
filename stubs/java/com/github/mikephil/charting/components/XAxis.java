// Stand-in for MPAndroidChart 3.0.3 (not served): XAxis, labelled below the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /** The labels are always drawn below the chart, the one position callers ask for. */
    public void setPosition(XAxisPosition position) {
    }
}
