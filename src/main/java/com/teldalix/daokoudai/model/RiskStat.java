/*
 * Holds a risk level together with a project amount and an overdue ratio for it, all as strings
 * parsed from JSON, either singly or from an array.
 */
package com.teldalix.daokoudai.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiskStat {
    String statOverdueRatio;
    String statProjectAmt;
    String rLevel;

    public String getStatOverdueRatio() {
        return statOverdueRatio;
    }

    public String getStatProjectAmt() {
        return statProjectAmt;
    }

    public String getRLevel() {
        return rLevel;
    }

    /**
     * json must be non-null; missing keys come back as empty strings.
     */
    public static RiskStat fromJson(JSONObject json) {
        RiskStat stat = new RiskStat();
        stat.rLevel = json.optString("rLevel");
        stat.statProjectAmt = json.optString("statProjectAmt");
        stat.statOverdueRatio = json.optString("statOverdueRatio");
        return stat;
    }

    /**
     * A null array gives an empty list. Any element that is not an object makes getJSONObject
     * throw, and the whole result turns null.
     */
    public static ArrayList<RiskStat> listFromJson(JSONArray jsonArray) {
        ArrayList<RiskStat> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(fromJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;

    }
}
