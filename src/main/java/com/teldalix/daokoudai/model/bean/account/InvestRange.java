/*
 * Holds a numeric range for investments, either by due time or by annual rate. minValue and
 * maxValue come from the server, while lowerBound, upperBound and the two checked flags are state
 * a caller sets afterwards through the setters. parseDueTime and parseRate fill only min and max,
 * each from its own pair of keys, and the list parsers apply them to every element of an array.
 * The same class serves both kinds, so an instance's kind depends only on which parser built it.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资范围
 *
 */
public class InvestRange implements Serializable {
    /**
     * Bounds default to 0 and no parser sets them; only setLowerBound and setUpperBound change
     * them.
     */
    private double lowerBound;
    private double upperBound;

    private double minValue;
    private double maxValue;

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean dueTimeChecked;
    private boolean rateChecked;

    public void setDueTimeChecked(boolean dueTimeChecked) {
        this.dueTimeChecked = dueTimeChecked;
    }

    public void setRateChecked(boolean rateChecked) {
        this.rateChecked = rateChecked;
    }

    public double getMaxValue() {
        return maxValue;
    }
    public double getMinValue() {
        return minValue;
    }
    public boolean isDueTimeChecked() {
        return dueTimeChecked;
    }
    public boolean isRateChecked() {
        return rateChecked;
    }

    /**
     * 投资范围上界
     *
     */
    public double getUpperBound() {
        return upperBound;
    }

    /**
     * 投资范围下界
     *
     */
    public double getLowerBound() {
        return lowerBound;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }
    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }
    public void setUpperBound(double upperBound) {
        this.upperBound = upperBound;
    }
    public void setLowerBound(double lowerBound) {
        this.lowerBound = lowerBound;
    }

    /**
     * Missing keys give NaN through optDouble. For example, {"minDueTime":3} yields minValue 3.0
     * and maxValue NaN, and the bounds remain 0.
     */
    public static InvestRange parseDueTime(JSONObject json) {
        InvestRange obj = new InvestRange();
        obj.minValue = json.optDouble("minDueTime");
        obj.maxValue = json.optDouble("maxDueTime");
        return obj;
    }

    public static InvestRange parseRate(JSONObject json) {
        InvestRange obj = new InvestRange();
        obj.minValue = json.optDouble("minRatePerYear");
        obj.maxValue = json.optDouble("maxRatePerYear");
        return obj;
    }

    /**
     * A null array gives an empty list. A non-object element throws JSONException and the whole
     * result becomes null, not a partial list.
     */
    public static ArrayList<InvestRange> parseDueTimeList(JSONArray jsonArray) {
        ArrayList<InvestRange> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }

        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                list.add(parseDueTime(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Same contract as parseDueTimeList, but each element is read with parseRate.
     */
    public static ArrayList<InvestRange> parseRateList(JSONArray jsonArray) {
        ArrayList<InvestRange> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }

        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                list.add(parseRate(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }
}
