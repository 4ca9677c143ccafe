package com.teldalix.daokoudai.model;

import org.json.JSONObject;

public class InvestRecord {
    private double investAmount;
    private String investUser;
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
     * A null input gives an empty record. Otherwise investTime must be present as an object,
     * because its time is read without a null check.
     */
    public static InvestRecord parse(JSONObject json) {
        InvestRecord record = new InvestRecord();
        if (json == null) {
            return record;
        }

        record.investAmount = json.optDouble("investAmt");
        record.investUser = json.optString("investUser");
        record.investTime = json.optJSONObject("investTime").optLong("time");
        json.optBoolean("first");
        record.last = json.optBoolean("last");
        record.million = json.optBoolean("million");
        json.optInt("totalNum");

        return record;
    }
}
