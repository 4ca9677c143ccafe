/*
 * Holds one bid project's terms as read from a JSON object, mostly as raw strings. fromJson fills
 * every field except serviceTimeOffset, which a caller sets afterwards through
 * setServiceTimeOffset once it knows the server time. The getters only return what was parsed or
 * set.
 */
package com.teldalix.daokoudai.model;

import org.json.JSONObject;

public class BidProject {

    /**
     * Server time minus local time in milliseconds. It stays 0 until setServiceTimeOffset is
     * called, because fromJson never touches it.
     */
    private long serviceTimeOffset;
    /**
     * Kept as the raw JSON object rather than converted to a time. It is null when the key is
     * missing or is not an object.
     */
    private JSONObject bidEndTime;
    String discountRate;
    String minInvestAmt;
    String transferCapital;
    String increaseAmt;
    String totalAmount;
    String borrowCondition;
    String agreementUrl;
    String baseProjectNo;
    private String baseProjectResidualTime;
    String balance;
    private String status;
    private String baseProjectStatus;
    private String riskReminder;
    private boolean buyOnce;
    private String investProjectType;
    private String transferPriceReminder;

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getBalance() {
        return balance;
    }

    public String getBaseProjectNo() {
        return baseProjectNo;
    }

    public String getBaseProjectResidualTime() {
        return baseProjectResidualTime;
    }

    public JSONObject getBidEndTime() {
        return bidEndTime;
    }

    public String getBorrowCondition() {
        return borrowCondition;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public String getIncreaseAmt() {
        return increaseAmt;
    }

    public String getInvestProjectType() {
        return investProjectType;
    }

    public String getMinInvestAmt() {
        return minInvestAmt;
    }

    public String getBaseProjectStatus() {
        return baseProjectStatus;
    }

    public String getRiskReminder() {
        return riskReminder;
    }

    public long getServiceTimeOffset() {
        return serviceTimeOffset;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTransferCapital() {
        return transferCapital;
    }

    public String getTransferPriceReminder() {
        return transferPriceReminder;
    }

    public boolean isBuyOnce() {
        return buyOnce;
    }

    /**
     * ProjectDetailResult.fromProjectJson calls this with server time minus local time. For
     * example, a server time of 10,500 ms against a local time of 10,000 ms stores 500.
     */
    public void setServiceTimeOffset(long serviceTimeOffset) {
        this.serviceTimeOffset = serviceTimeOffset;
    }

    /**
     * The json argument must not be null, because it is dereferenced with no check. String keys
     * that are absent come back from optString as empty strings, not null.
     */
    public static BidProject fromJson(JSONObject json) {
        BidProject project = new BidProject();
        project.discountRate = json.optString("discountRate");
        project.agreementUrl = json.optString("agreementUrl");
        json.optJSONObject("pubTime");
        project.bidEndTime = json.optJSONObject("bidEndTime");
        json.optString("projectNo");
        // Unlike the other strings, a missing increaseAmt falls back to "100" instead of an empty
        // string.
        project.increaseAmt = json.optString("increaseAmt", "100");
        project.balance = json.optString("balance");
        project.totalAmount = json.optString("totalAmount");
        project.minInvestAmt = json.optString("minInvestAmt");
        project.borrowCondition = json.optString("borrowCondition");
        project.baseProjectNo = json.optString("baseProjectNo");
        project.transferCapital = json.optString("transferCapital");
        project.status = json.optString("status");
        project.baseProjectStatus = json.optString("baseProjectStatus");
        project.riskReminder = json.optString("riskReminder");
        project.investProjectType = json.optString("investProjectType");
        project.transferPriceReminder = json.optString("transferPriceReminder");
        project.baseProjectResidualTime = json.optString("baseProjectResidualTime");
        // A missing buyOnce yields false.
        project.buyOnce = json.optBoolean("buyOnce");
        return project;
    }
}
