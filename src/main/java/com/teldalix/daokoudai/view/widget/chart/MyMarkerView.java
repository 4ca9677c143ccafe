/*
 * Chart marker that writes the highlighted entry's value into its main text view and exposes that
 * view and four others through getters. On each refresh it then notifies an optional Callback with
 * the entry's x and an empty string, so the caller can fill the remaining views, before the base
 * class lays the marker out centred above the point.
 */
package com.teldalix.daokoudai.view.widget.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.teldalix.daokoudai.R;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {
    private final TextView myContent;
    private final TextView perContent;
    private final TextView date;
    private final TextView tvYjjzq;
    private final TextView tvDqjzq;
    private Callback callback;


    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        myContent = findViewById(R.id.title);
        perContent = findViewById(R.id.per_return_rate);
        date = findViewById(R.id.tv_title_view);
        tvYjjzq = findViewById(R.id.tv_yjjzq);
        tvDqjzq = findViewById(R.id.tv_dqjzq);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        // Candle entries show their high and other entries their y value, both with no decimals
        // and with thousands separators.
        if (entry instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) entry;
            myContent.setText(Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            myContent.setText(Utils.formatNumber(entry.getY(), 0, true));
        }
        highlight.getX();
        if (callback != null) {
            // The second argument is always an empty string here.
            callback.onValueChanged(entry.getX(), "");
        }

        super.refreshContent(entry, highlight);
    }


    public TextView getDate() {
        return date;
    }

    public TextView getMyContent() {
        return myContent;
    }

    /**
     * A negative half width and full height put the marker's bottom centre on the highlighted
     * point.
     */
    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    public TextView getPerContent() {
        return perContent;
    }

    public TextView getTvDqjzq() {
        return tvDqjzq;
    }

    public TextView getTvYjjzq() {
        return tvYjjzq;
    }

    public void setCallBack(Callback callBack) {
        this.callback = callBack;
    }

    public interface Callback {
        void onValueChanged(float timestamp, String xValue);
    }
}
