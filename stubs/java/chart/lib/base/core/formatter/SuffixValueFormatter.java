// Stand-in for chart.lib.base.core.formatter.SuffixValueFormatter (no published library): axis labels as the number followed by a suffix.
package chart.lib.base.core.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class SuffixValueFormatter implements IAxisValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.##");
    private final String suffix;

    public SuffixValueFormatter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format.format(value) + suffix;
    }
}
