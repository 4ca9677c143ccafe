// Stand-in for MPAndroidChart 3.0.3 (not served): YAxis, labelled outside the chart, with head-room above the data.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float spaceTop = 10f;

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    /** The labels are always drawn outside the chart, the one position callers ask for. */
    public void setPosition(YAxisLabelPosition position) {
    }

    /** Head-room above the highest value, in percent of the range, unless a maximum is set. */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
