/*
 * Describes one investable project, parsed from JSON by the static parse method, with getters for
 * display. setBalance is the only way to change a value afterwards. For a non-null object, parse
 * neither throws nor returns null: absent string keys become empty strings, absent numbers 0 and
 * absent booleans false.
 */
package com.teldalix.daokoudai.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class ProjectInfo {
    public void setBalance(String balance) {
        this.balance = balance;
    }

    private String coreEnterpriseShortName;
    private String balance;
    private String ratePerYear;
    private String increaseAmt;
    private String minInvestAmt;
    private String projectNo;
    private int dueMonth;
    private int dueDay;
    private String investProjectType;
    private boolean buyOnce;
    private String projectName;
    private String transferRiskReminder;
    private String riskTipLink;
    private String baseProjectRepayWay;
    private String discountRate;

    public String getProjectNo(){
        return projectNo;
    }


    public String getBaseProjectRepayWay(){
        return baseProjectRepayWay;
    }

    public String getCoreEnterpriseShortName() {
        return coreEnterpriseShortName;
    }

    public String getDiscountRate(){
        return discountRate;
    }

    public int getDueDay(){
        return dueDay;
    }

    public int getDueMonth(){
        return dueMonth;
    }



    public String getIncreaseAmt() {
        return increaseAmt;
    }

    public String getMinInvestAmt() {
        return minInvestAmt;
    }

    public String getProjectName(){
        return projectName;
    }

    public String getBalance(){
        return balance;
    }

    public String getRatePerYear() {
        return ratePerYear;
    }

    public String getRiskTipLink() {
        return riskTipLink;
    }

    public String getTransferRiskReminder() {
        return transferRiskReminder;
    }

    /**
     * Only the exact, case-sensitive value TRANSFER_TYPE counts; an empty or different type gives
     * false.
     */
    public boolean isTransferType() {
        return TextUtils.equals(investProjectType, "TRANSFER_TYPE");
    }

    public boolean isBuyOnce() {
        return buyOnce;
    }

    /**
     * json must be non-null. Values are copied as the server sends them, without checks, so rates
     * and amounts stay strings.
     */
    public static ProjectInfo parse(JSONObject json) {
        final ProjectInfo entity = new ProjectInfo();

        entity.projectNo = json.optString("projectNo");

        entity.coreEnterpriseShortName = json.optString("coreEnterpriseShortName");
        entity.balance = json.optString("balance");
        entity.ratePerYear = json.optString("ratePerYear");
        // When the key is absent, the step defaults to "100" rather than an empty string.
        entity.increaseAmt = json.optString("increaseAmt", "100");
        entity.minInvestAmt = json.optString("minInvestAmt");
        json.optString("maxInvestAmt");

        // dueMonth and dueDay stay 0 when dueTime is missing or not an object; inside it, an
        // absent month or day also gives 0.
        if (json.optJSONObject("dueTime") != null) {
            entity.dueMonth = json.optJSONObject("dueTime").optInt("month");
            entity.dueDay = json.optJSONObject("dueTime").optInt("day");
            
        }

        entity.investProjectType = json.optString("investProjectType");
        json.optString("transferPrice");
        json.optString("capital");
        // The project name comes from the key name, not projectName.
        entity.projectName = json.optString("name");
        entity.baseProjectRepayWay = json.optString("baseProjectRepayWay");
        entity.discountRate = json.optString("discountRate");
        entity.buyOnce = json.optBoolean("buyOnce");
        entity.transferRiskReminder = json.optString("transferRiskReminder");
        entity.riskTipLink = json.optString("riskTipLink");

        return entity;
    }
}
