/*
 * Holds one investment entry: amount, user, a time taken from a nested object, and the last and
 * million flags. parse fills it from JSON without throwing.
 */
package com.teldalix.daokoudai.model;

import org.json.JSONObject;

public class InvestRecord {
    private double investAmount;
    private String investUser;
    /**
     * Copied from investTime.time; 0 means the nested object was absent.
     */
    private long investTime;
    private boolean last;
    private boolean million;

    public double getInvestAmount() {
        return investAmount;
    }

    public String getInvestUser() {
        return investUser;
    }

    public long getInvestTime() {
        return investTime;
    }

    public boolean isLast() {
        return last;
    }

    public boolean isMillion() {
        return million;
    }

    /**
     * A null input gives an empty record. A missing or non-object investTime leaves the time at 0.
     */
    public static InvestRecord parse(JSONObject json) {
        InvestRecord record = new InvestRecord();
        if (json == null) {
            return record;
        }

        // A missing or non-numeric investAmt gives NaN rather than 0, so the amount is not always
        // finite.
        record.investAmount = json.optDouble("investAmt");
        record.investUser = json.optString("investUser");
        JSONObject investTime = json.optJSONObject("investTime");
        if (investTime != null) {
            record.investTime = investTime.optLong("time");
        }
        json.optBoolean("first");
        // Both flags default to false when absent.
        record.last = json.optBoolean("last");
        record.million = json.optBoolean("million");
        json.optInt("totalNum");

        return record;
    }
}
