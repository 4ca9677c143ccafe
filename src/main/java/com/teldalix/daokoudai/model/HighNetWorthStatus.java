/*
 * Classifies a user's high-net-worth tag, read from JSON, together with whether they have agreed
 * to the matching investment agreement. Each predicate compares the tag against fixed constants.
 */
package com.teldalix.daokoudai.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class HighNetWorthStatus {

    private boolean agreedInvestAgreement;
    private String userTagInHighNetWorth;

    public void setAgreedInvestAgreement(boolean agreedInvestAgreement) {
        this.agreedInvestAgreement = agreedInvestAgreement;
    }

    public boolean isHighNetWorth() {
        return TextUtils.equals(userTagInHighNetWorth, "HIGH_NET_WORTH");
    }

    public boolean isHighNetWorthOrNearest() {
        return TextUtils.equals(userTagInHighNetWorth, "HIGH_NET_WORTH")
                || TextUtils.equals(userTagInHighNetWorth, "NEAREST_HIGH_NET_WORTH");
    }

    /**
     * json must be non-null. A missing tag becomes an empty string, so every predicate then
     * returns false.
     */
    public static HighNetWorthStatus fromJson(JSONObject json) {
        HighNetWorthStatus status = new HighNetWorthStatus();
        status.agreedInvestAgreement = json.optBoolean("agreedHighNetWorthInvestAgreement");
        status.userTagInHighNetWorth = json.optString("userTagInHighNetWorth");
        return status;
    }

    /**
     * && binds tighter than ||. NEAREST_HIGH_NET_WORTH is always true, while HIGH_NET_WORTH is
     * true only when the agreement flag is false; for example, HIGH_NET_WORTH with the agreement
     * true gives false.
     */
    public boolean isEffectiveHighNetWorth() {
        return TextUtils.equals(userTagInHighNetWorth, "NEAREST_HIGH_NET_WORTH")
                || TextUtils.equals(userTagInHighNetWorth, "HIGH_NET_WORTH") && !agreedInvestAgreement;
    }

}
