// Stand-in for MPAndroidChart 3.0.3 (not served): BarLineChartBase, draws axes, grid, values, legend and marker of an x/y chart; drag and pinch move the x window.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected final ViewPortHandler viewPort = new ViewPortHandler();
    protected final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF content = new RectF();
    private boolean drawGridBackground;
    private boolean drawBorders;
    private int maxVisibleValueCount = 100;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    /** Left edge of the shown x window, kept inside the data when drawn. */
    private float viewX = -Float.MAX_VALUE;
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Only the x window narrows here and the y range stays fixed, unlike
                // MPAndroidChart, where a pinch can also scale the y axis.
                zoom = Math.max(1f, zoom * detector.getScaleFactor());
                invalidate();
                return true;
            }
        });
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** Shares the left axis' range; it only adds labels on the right. */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    /** Values are written on the chart only while it holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /** Zoom here only stretches the x axis, so pinch zoom and axis-wise zoom behave alike. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Shows at most this many x units at once; dragging reaches the rest. */
    public void setVisibleXRangeMaximum(float range) {
        this.visibleXRangeMaximum = range;
        invalidate();
    }

    /** Puts x at the left edge, as far as the data allows. */
    public void moveViewToX(float x) {
        this.viewX = x;
        invalidate();
    }

    /** Undoes any zoom and shows the window from the start of the data. */
    public void fitScreen() {
        zoom = 1f;
        viewX = -Float.MAX_VALUE;
        invalidate();
    }

    /** Extra x room on both sides of the data (half a bar for bar charts). */
    protected float xPadding() {
        return 0f;
    }

    /** The lowest y shown when no axis minimum is set. */
    protected float yFloor(float dataMin) {
        return dataMin;
    }

    protected abstract void drawData(Canvas canvas);

    /** Which stack segment of e holds the value y, or -1 for the whole entry. */
    protected int stackIndexAt(Entry e, float y) {
        return -1;
    }

    protected void drawHighlight(Canvas canvas, Entry e, Highlight h) {
        line.setPathEffect(null);
        line.setStrokeWidth(dp(1));
        line.setColor(0xFFFFBB73);
        float x = viewPort.xToPixel(e.getX());
        canvas.drawLine(x, content.top, x, content.bottom, line);
    }

    /**
     * Nothing is drawn for the description, while MPAndroidChart by default writes its description
     * text in the lower right corner of the chart.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        text.setTextSize(dp(10));
        text.setColor(0xFF666666);
        if (data == null) {
            text.setTextAlign(Paint.Align.CENTER);
            text.setColor(0xFFF7BD33);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, text);
            return;
        }
        float xMin = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : data.getXMin() - xPadding();
        float xMax = xAxis.getAxisMaximum() != null ? xAxis.getAxisMaximum() : data.getXMax() + xPadding();
        // No room is left under the lowest value unless yFloor adds it, whereas MPAndroidChart's y
        // axis by default leaves 10 percent of the range below the data.
        float yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : yFloor(data.getYMin());
        float yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum()
                : data.getYMax() + (data.getYMax() - yMin) * axisLeft.getSpaceTop() / 100f;
        if (xMax <= xMin) xMax = xMin + 1f;
        if (yMax <= yMin) yMax = yMin + 1f;
        float xRange = Math.min(xMax - xMin, visibleXRangeMaximum) / zoom;
        viewX = Math.max(xMin, Math.min(viewX, xMax - xRange));

        float[] yLabels = labelValues(axisLeft, yMin, yMax);
        float[] xLabels = labelValues(xAxis, viewX, viewX + xRange);
        float lineHeight = text.getFontSpacing();
        content.set(axisLeft.isEnabled() ? labelWidth(axisLeft, yLabels) + dp(6) : dp(8), dp(8),
                getWidth() - (axisRight.isEnabled() ? labelWidth(axisRight, yLabels) + dp(6) : dp(8)),
                getHeight() - (xAxis.isEnabled() ? lineHeight + dp(6) : dp(8)) - (legend.isEnabled() ? lineHeight + dp(6) : 0));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        viewPort.set(content, viewX, xRange, yMin, yMax - yMin);
        if (drawGridBackground) {
            fill.setColor(0xFFF0F0F0);
            canvas.drawRect(content, fill);
        }
        drawYAxis(canvas, axisLeft, yLabels, content.left, Paint.Align.RIGHT, content.left - dp(4));
        drawYAxis(canvas, axisRight, yLabels, content.right, Paint.Align.LEFT, content.right + dp(4));
        // X labels always sit under the content area, whereas MPAndroidChart puts the x axis at
        // the top unless its position is set.
        drawXAxis(canvas, xLabels);

        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        Entry selected = selectedEntry();
        if (selected != null) {
            drawHighlight(canvas, selected, highlight);
        }
        canvas.restore();
        if (drawBorders) {
            line.setPathEffect(null);
            line.setColor(0xFF000000);
            canvas.drawRect(content, line);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, getHeight() - dp(4) - text.descent());
        }
        if (selected != null && marker != null) {
            marker.refreshContent(selected, highlight);
            marker.draw(canvas, viewPort.xToPixel(selected.getX()), viewPort.yToPixel(selected.getY()));
        }
    }

    /** Label positions: count evenly spaced values when forced, else round steps of at least the granularity. */
    private float[] labelValues(AxisBase axis, float min, float max) {
        int count = Math.max(2, axis.getLabelCount());
        float step;
        float first;
        if (axis.isForceLabelsEnabled()) {
            step = (max - min) / (count - 1);
            first = min;
        } else {
            step = niceStep((max - min) / count);
            step = Math.max(step, axis.getGranularity());
            first = (float) Math.ceil(min / step) * step;
            count = (int) Math.floor((max - first) / step + 1e-3f) + 1;
        }
        float[] values = new float[Math.max(0, count)];
        for (int i = 0; i < values.length; i++) {
            values[i] = first + i * step;
        }
        return values;
    }

    /** Rounds a step up to 1, 2 or 5 times a power of ten. */
    private static float niceStep(float raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        return (float) ((r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude);
    }

    private String label(AxisBase axis, float value, float[] values) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        float step = values.length > 1 ? values[1] - values[0] : 1f;
        return Utils.formatNumber(value, step < 1 ? (int) Math.ceil(-Math.log10(step)) : 0, false);
    }

    private float labelWidth(AxisBase axis, float[] values) {
        float width = 0;
        for (float v : values) {
            width = Math.max(width, text.measureText(label(axis, v, values)));
        }
        return width;
    }

    private void gridLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        line.setPathEffect(axis.getGridDashedLine());
        line.setStrokeWidth(dp(1));
        line.setColor(0xFFD0D0D0);
        canvas.drawPath(path, line);
    }

    private void axisLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        line.setPathEffect(null);
        line.setStrokeWidth(dp(1));
        line.setColor(0xFF999999);
        canvas.drawLine(x1, y1, x2, y2, line);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] values, float lineX, Paint.Align align, float textX) {
        if (!axis.isEnabled()) {
            return;
        }
        text.setTextAlign(align);
        for (float v : values) {
            float y = viewPort.yToPixel(v);
            if (axis.isDrawGridLinesEnabled()) {
                gridLine(canvas, axis, content.left, y, content.right, y);
            }
            canvas.drawText(label(axis, v, values), textX, y + text.getTextSize() / 3f, text);
        }
        if (axis.isDrawAxisLineEnabled()) {
            axisLine(canvas, lineX, content.top, lineX, content.bottom);
        }
    }

    private void drawXAxis(Canvas canvas, float[] values) {
        if (!xAxis.isEnabled()) {
            return;
        }
        text.setTextAlign(Paint.Align.CENTER);
        for (float v : values) {
            float x = viewPort.xToPixel(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                gridLine(canvas, xAxis, x, content.top, x, content.bottom);
            }
            canvas.drawText(label(xAxis, v, values), x, content.bottom + dp(4) - text.ascent(), text);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            axisLine(canvas, content.left, content.bottom, content.right, content.bottom);
        }
    }

    /** Writes each entry's value above its point (or just under it when above is false). */
    protected void drawValues(Canvas canvas, boolean above) {
        // The entry count is compared without regard to zoom, while MPAndroidChart compares it
        // with this maximum times the x scale, so zooming in there lets more values be written.
        if (data.getEntryCount() >= maxVisibleValueCount) {
            return;
        }
        Paint valuePaint = new Paint(text);
        valuePaint.setTextSize(dp(data.getValueTextSize()));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<?> set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float y = viewPort.yToPixel(e.getY());
                y = above ? y - dp(4) : y - valuePaint.ascent() + dp(2);
                canvas.drawText(Utils.formatNumber(e.getY(), 1, true), viewPort.xToPixel(e.getX()), y, valuePaint);
            }
        }
    }

    private void drawLegend(Canvas canvas, float baseline) {
        text.setTextAlign(Paint.Align.LEFT);
        float x = content.left;
        float box = text.getTextSize();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<?> set = data.getDataSetByIndex(i);
            fill.setColor(set.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, fill);
            x += box + dp(4);
            canvas.drawText(set.getLabel(), x, baseline, text);
            x += text.measureText(set.getLabel()) + dp(10);
        }
    }

    private Entry selectedEntry() {
        if (highlight == null || highlight.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        IDataSet<?> set = data.getDataSetByIndex(highlight.getDataSetIndex());
        for (int j = 0; j < set.getEntryCount(); j++) {
            if (set.getEntryForIndex(j).getX() == highlight.getX()) {
                return set.getEntryForIndex(j);
            }
        }
        return null;
    }

    /** Selects the entry nearest to the tap in x (then y); tapping the selected entry again clears it. */
    private void selectAt(float x, float y) {
        Entry best = null;
        int bestSet = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<?> set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float d = Math.abs(viewPort.xToPixel(e.getX()) - x) + Math.abs(viewPort.yToPixel(e.getY()) - y) / 100f;
                if (d < bestDistance) {
                    bestDistance = d;
                    best = e;
                    bestSet = i;
                }
            }
        }
        if (best == null) {
            return;
        }
        Highlight h = new Highlight(best.getX(), bestSet, stackIndexAt(best, viewPort.pixelToY(y)));
        if (highlight != null && highlight.getX() == h.getX() && highlight.getDataSetIndex() == bestSet
                && highlight.getStackIndex() == h.getStackIndex()) {
            highlight = null;
            if (selectionListener != null) selectionListener.onNothingSelected();
        } else {
            highlight = h;
            if (selectionListener != null) selectionListener.onValueSelected(best, h);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        // Only drags, pinches and single taps are handled, while MPAndroidChart by default also
        // zooms on a double tap and lets a drag glide on after the finger lifts.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging && dragEnabled && event.getPointerCount() == 1) {
                    viewX -= (event.getX() - lastX) * viewPort.xPerPixel();
                    invalidate();
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) selectAt(event.getX(), event.getY());
                break;
        }
        return true;
    }
}
