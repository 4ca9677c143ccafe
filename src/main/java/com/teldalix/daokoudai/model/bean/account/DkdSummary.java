/*
 * Holds summary data parsed from JSON: three URLs, a referrer flag, three totals kept as strings,
 * and an optional share block of url, title and info. fromJson fills every field with optString or
 * optBoolean, so missing keys become empty strings or false rather than errors.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

public class DkdSummary implements Serializable {
    private String dkdServiceUrl;
    private String dkdExpectEnterpriseUrl;
    private String dkdAchievementUrl;
    private boolean dkdEnterpriseReferrer;
    /**
     * The totals are read with optString, so a value sent as a JSON number arrives here in its
     * string form.
     */
    private String totalInvest;
    private String totalEnterprise;
    private String totalCompleteProject;
    private String sharedUrl;
    private String sharedTitle;
    private String sharedInfo;

    public String getDkdAchievementUrl() {
        return dkdAchievementUrl;
    }

    public String getDkdExpectEnterpriseUrl() {
        return dkdExpectEnterpriseUrl;
    }

    public String getDkdServiceUrl() {
        return dkdServiceUrl;
    }

    public String getSharedInfo() {
        return sharedInfo;
    }

    public String getSharedTitle() {
        return sharedTitle;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public String getTotalCompleteProject() {
        return totalCompleteProject;
    }

    public String getTotalEnterprise() {
        return totalEnterprise;
    }

    public String getTotalInvest() {
        return totalInvest;
    }

    public boolean isDkdEnterpriseReferrer() {
        return dkdEnterpriseReferrer;
    }

    /**
     * A null json returns an instance with all strings null and the flag false. The three share
     * fields are set only when "sharedInfo" is an object; otherwise they stay null, not empty,
     * which lets callers tell absent share data from empty values.
     */
    public static DkdSummary fromJson(JSONObject json) {
        DkdSummary summary = new DkdSummary();
        if (json == null) return summary;

        summary.dkdServiceUrl = json.optString("dkdServiceUrl");
        summary.dkdExpectEnterpriseUrl = json.optString("dkdExpectEnterpriseUrl");
        summary.dkdAchievementUrl = json.optString("dkdAchievementUrl");
        summary.dkdEnterpriseReferrer = json.optBoolean("dkdEnterpriseReferrer");
        summary.totalInvest = json.optString("totalInvest");
        summary.totalEnterprise = json.optString("totalEnterprise");
        summary.totalCompleteProject = json.optString("totalCompleteProject");
        if (json.optJSONObject("sharedInfo") != null) {
            summary.sharedUrl = json.optJSONObject("sharedInfo").optString("url");
            summary.sharedTitle = json.optJSONObject("sharedInfo").optString("title");
            summary.sharedInfo = json.optJSONObject("sharedInfo").optString("info");
        }
        return summary;
    }
}
