// Stand-in for MPAndroidChart 3.0.3 (not served): BarChart, stacked bars drawn with Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private final RectF bar = new RectF();
    private boolean drawBarShadow;
    private boolean highlightFullBar;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A grey column behind each bar over the full height. */
    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    /** When true a tap selects the whole stack, else the touched segment. */
    public void setHighlightFullBarEnabled(boolean enabled) {
        this.highlightFullBar = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    @Override
    protected float xPadding() {
        return data.getBarWidth() / 2f;
    }

    @Override
    protected float yFloor(float dataMin) {
        return Math.min(0f, dataMin);
    }

    private void drawBar(Canvas canvas, float x, float from, float to) {
        float half = data.getBarWidth() / 2f;
        bar.set(viewPort.xToPixel(x - half), viewPort.yToPixel(to), viewPort.xToPixel(x + half), viewPort.yToPixel(from));
        bar.sort();
        canvas.drawRect(bar, fill);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (drawBarShadow) {
                    fill.setColor(0xFFD7D7D7);
                    drawBar(canvas, e.getX(), viewPort.pixelToY(viewPort.getContentRect().bottom),
                            viewPort.pixelToY(viewPort.getContentRect().top));
                }
                // In this stub each segment starts where the previous one ended, whatever its
                // sign, unlike MPAndroidChart, which stacks negative values down from zero apart
                // from the positive ones.
                float sum = 0f;
                for (int k = 0; k < e.getYVals().length; k++) {
                    fill.setColor(set.getColor(k));
                    drawBar(canvas, e.getX(), sum, sum + e.getYVals()[k]);
                    sum += e.getYVals()[k];
                }
            }
        }
        drawValues(canvas, drawValueAboveBar);
    }

    @Override
    protected int stackIndexAt(Entry e, float y) {
        if (highlightFullBar || !(e instanceof BarEntry)) {
            return -1;
        }
        float[] values = ((BarEntry) e).getYVals();
        float sum = 0f;
        for (int k = 0; k < values.length; k++) {
            sum += values[k];
            if (y <= sum) {
                return k;
            }
        }
        return values.length - 1;
    }

    /** Darkens the selected bar, or only its selected segment. */
    @Override
    protected void drawHighlight(Canvas canvas, Entry e, Highlight h) {
        float[] values = ((BarEntry) e).getYVals();
        float from = 0f;
        float to = e.getY();
        if (h.getStackIndex() >= 0) {
            for (int k = 0; k < h.getStackIndex(); k++) {
                from += values[k];
            }
            to = from + values[h.getStackIndex()];
        }
        // This stub draws a fixed translucent black, where MPAndroidChart uses the data set's
        // highlight colour and alpha.
        fill.setColor(0x78000000);
        drawBar(canvas, e.getX(), from, to);
    }
}
