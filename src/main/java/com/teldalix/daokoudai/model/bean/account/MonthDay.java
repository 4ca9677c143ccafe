/*
 * Holds a month number and a day number read from JSON. A null object gives 0 and 0 rather than
 * null, and missing keys also read as 0.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 月/日
 *
 */
public class MonthDay implements Serializable {
    private int day;
    private int month;

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public static MonthDay fromJson(JSONObject json) {
        MonthDay result = new MonthDay();
        if (json == null) {
            return result;
        }

        result.day = json.optInt("day");
        result.month = json.optInt("month");

        return result;
    }
}
