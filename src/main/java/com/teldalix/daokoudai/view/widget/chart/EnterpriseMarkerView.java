/*
 * Chart marker with two text views exposed through getters. On each highlight it passes the
 * entry's x and the highlight to an optional Callback so the caller can fill them, and it is drawn
 * centred above the point.
 */
package com.teldalix.daokoudai.view.widget.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.teldalix.daokoudai.R;

@SuppressLint("ViewConstructor")
public class EnterpriseMarkerView extends MarkerView {
    private final TextView myContent;
    private final TextView perContent;
    private Callback callback;


    public EnterpriseMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout resource must contain both ids, or findViewById returns null and so do the
        // getters.
        myContent = findViewById(R.id.tv_title_view);
        perContent = findViewById(R.id.value_one_view);
    }


    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (callback != null) {
            callback.onValueChanged(e.getX(), highlight);
        }
        // Runs after the callback so that the callback's text changes are in place when the marker
        // is measured.
        super.refreshContent(e, highlight);
    }

    public TextView getMyContent() {
        return myContent;
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    public TextView getPerContent() {
        return perContent;
    }


    public void setCallBack(Callback callBack) {
        this.callback = callBack;
    }

    public interface Callback {
        void onValueChanged(float timestamp, Highlight highlight);
    }
}
