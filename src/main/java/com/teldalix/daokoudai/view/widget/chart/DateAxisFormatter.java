/*
 * Labels chart x positions with dates taken from a list of ReturnRatePoint keys, read as epoch
 * milliseconds. The x value is an index into that list. The label is a day or month number,
 * widened to include the year at the start of each month or year.
 */
package com.teldalix.daokoudai.view.widget.chart;

import android.text.TextUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.teldalix.daokoudai.model.bean.account.ReturnRatePoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DateAxisFormatter extends AxisFormatter {

    private final boolean showDays;
    /**
     * Held by reference, so later changes to the caller's list show up in the labels.
     */
    private final ArrayList<ReturnRatePoint> dates;

    public DateAxisFormatter(LineChart chart, ArrayList<ReturnRatePoint> dates, boolean showDays) {
        this.dates = dates;
        this.showDays = showDays;
    }

    @Override
    public String formatValue(float value) {
        final ArrayList<Long> labels = new ArrayList<>();
        for (ReturnRatePoint datePoint : dates) {
            labels.add(datePoint.key);
        }
        // Fractional x values are truncated, so 2.9 reads the third point, and an index past the
        // end gives an empty label.
        int idx = (int) value;
        if (idx >= labels.size()) {
            return "";
        }
        if (showDays) {
            // SimpleDateFormat uses the default time zone, so the same key can fall on different
            // days on different devices.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
            Date molDate = new Date(labels.get(idx));
            String formatStr = dateFormat.format(molDate);
            if (TextUtils.equals(formatStr, "01")) {
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy.MM.dd");
                return dateFormat2.format(molDate);
            } else {
                return formatStr;
            }
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
            Date molDate = new Date(labels.get(idx));
            String formatStr = dateFormat.format(molDate);
            if (TextUtils.equals(formatStr, "01")) {
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy.MM");
                return dateFormat2.format(molDate);
            } else {
                return formatStr;
            }
        }
    }
}
