// Stand-in for MPAndroidChart 3.0.3 (not served): LineChart, straight lines through the entries with a circle at each.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            path.reset();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float x = viewPort.xToPixel(e.getX());
                float y = viewPort.yToPixel(e.getY());
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            line.setPathEffect(null);
            line.setStrokeWidth(dp(set.getLineWidth()));
            line.setColor(set.getColor());
            canvas.drawPath(path, line);
            fill.setColor(set.getCircleColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                // Circles are drawn solid, while MPAndroidChart by default leaves a white hole in
                // each one.
                canvas.drawCircle(viewPort.xToPixel(e.getX()), viewPort.yToPixel(e.getY()), dp(set.getCircleRadius()), fill);
            }
        }
        drawValues(canvas, true);
    }
}
