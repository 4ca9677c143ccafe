/*
 * Chart marker with a title and two value text views exposed through getters. Each time a point is
 * highlighted it reports the entry's x and the highlight to an optional Callback, so the caller
 * can fill those views, and it is drawn centred above the point.
 */
package com.teldalix.daokoudai.view.widget.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.teldalix.daokoudai.R;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

@SuppressLint("ViewConstructor")
public class EnterpriseMarkerV2View extends MarkerView {
    private final TextView titleView;
    private final TextView valueOneView;
    private final TextView valueTwoView;
    private Callback callback;


    public EnterpriseMarkerV2View(Context context, int layoutResource) {
        super(context, layoutResource);
        titleView = findViewById(R.id.tv_title_view);
        valueOneView = findViewById(R.id.value_one_view);
        valueTwoView = findViewById(R.id.custom_improved_marker_view_tv_title_two);
    }

    /**
     * The callback runs before super so that any text it sets is present when the base class lays
     * out the marker.
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (callback != null) {
            callback.onValueChanged(e.getX(), highlight);
        }
        super.refreshContent(e, highlight);
    }

    /**
     * Centres the marker horizontally over the point and places it above it: a 200 by 80 marker is
     * shifted by (-100, -80).
     */
    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    public TextView getTvTitle() {
        return titleView;
    }

    public TextView getTvValueOne() {
        return valueOneView;
    }

    public TextView getTvValueTwo() {
        return valueTwoView;
    }


    public void setCallBack(Callback callBack) {
        this.callback = callBack;
    }

    public interface Callback {
        void onValueChanged(float timestamp, Highlight highlight);
    }
}
