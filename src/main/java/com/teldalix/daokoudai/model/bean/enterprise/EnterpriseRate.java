/*
 * Parses rating adjustment records: the previous and current level, the reason, and the time of
 * the change. fromJson(JSONObject) reads one record, and the array overload applies it to each
 * element. It returns an empty list for null input and null on any non-object element.
 */
package com.teldalix.daokoudai.model.bean.enterprise;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseRate implements Serializable {

    /**
     * Both default to 0 through optInt when absent or not numeric, so a level of 0 cannot be told
     * apart from a missing one.
     */
    private int currentLevel, previousLevel;
    private long time;
    private String adjustReason;

    public static EnterpriseRate fromJson(JSONObject obj) {
        EnterpriseRate rate = new EnterpriseRate();
        rate.adjustReason = obj.optString("adjustReason");
        rate.currentLevel = obj.optInt("currentLevel");
        rate.previousLevel = obj.optInt("previousLevel");
        // The time key holds a nested object whose own time field is copied; without that object
        // the time stays 0.
        if (obj.optJSONObject("time") != null) {
            rate.time = obj.optJSONObject("time").optLong("time");
        }
        return rate;
    }

    public String getAdjustReason() {
        return adjustReason;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getPreviousLevel() {
        return previousLevel;
    }

    public long getTime() {
        return time;
    }

    public void setAdjustReason(String adjustReason) {
        this.adjustReason = adjustReason;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public void setPreviousLevel(int previousLevel) {
        this.previousLevel = previousLevel;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public static ArrayList<EnterpriseRate> fromJson(JSONArray array) {
        ArrayList<EnterpriseRate> list = new ArrayList<>();
        if (array == null)
            return list;
        try {
            for (int i = 0; i < array.length(); i++) {
                list.add(EnterpriseRate.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
}
