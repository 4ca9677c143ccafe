// Stand-in for MPAndroidChart 3.0.3 (not served): CandleEntry, an entry with a high value.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;

    public CandleEntry(float x, float y, float high) {
        super(x, y);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
