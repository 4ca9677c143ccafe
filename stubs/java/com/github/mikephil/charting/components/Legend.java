// Stand-in for MPAndroidChart 3.0.3 (not served): Legend, drawn under the chart as a colour box and label per data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
