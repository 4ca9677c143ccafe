// Stand-in for MPAndroidChart 3.0.3 (not served): ViewPortHandler, the content area and the value window shown in it.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The stub maps values to pixels itself, linearly and with no zoom or pan, where the library
 * leaves that mapping to its Transformer.
 */
public class ViewPortHandler {
    private final RectF content = new RectF();
    private float xMin, xRange, yMin, yRange;

    public void set(RectF content, float xMin, float xRange, float yMin, float yRange) {
        this.content.set(content);
        this.xMin = xMin;
        this.xRange = xRange;
        this.yMin = yMin;
        this.yRange = yRange;
    }

    public RectF getContentRect() {
        return content;
    }

    public float xToPixel(float x) {
        return content.left + (x - xMin) / xRange * content.width();
    }

    public float yToPixel(float y) {
        return content.bottom - (y - yMin) / yRange * content.height();
    }

    public float pixelToY(float pixelY) {
        return yMin + (content.bottom - pixelY) / content.height() * yRange;
    }

    public float xPerPixel() {
        return xRange / content.width();
    }
}
