/*
 * Parses an investment overview response into a read-only object holding the project, interest
 * totals, repayment schedule, risk result, labels and account info. successInvestCount is the one
 * key read with a throwing getter, so when it is missing or not a number, parse returns null. A
 * null input instead yields an object whose fields are all null or false.
 */
package com.teldalix.daokoudai.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.RiskAssessment;

public class InvestOverview {
    /**
     * Boxed, so it stays null when parse receives a null object.
     */
    private Integer successInvestCount;
    private String predictInterestAmt;
    private String returnedInterestAmt;
    private boolean shExpressUserTag;

    private InvestProject investProject;
    private ArrayList<RepaymentItem> repaymentList;

    private RiskAssessment riskResult;

    private ArrayList<KeyValue> labels;

    private OpenAccountInfo accountInfo;

    public OpenAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public ArrayList<KeyValue> getLabels() {
        return labels;
    }

    public InvestProject getInvestProject() {
        return investProject;
    }

    public ArrayList<RepaymentItem> getRepaymentList() {
        return repaymentList;
    }

    public String getPredictInterestAmt() {
        return predictInterestAmt;
    }

    public String getReturnedInterestAmt() {
        return returnedInterestAmt;
    }

    public RiskAssessment getRiskResult() {
        return riskResult;
    }

    public Integer getSuccessInvestCount() {
        return successInvestCount;
    }

    public boolean isShExpressUserTag() {
        return shExpressUserTag;
    }

    /**
     * Returns true for every instance, whatever was parsed.
     */
    public boolean isValid() {
        return true;
    }

    public static InvestOverview parse(JSONObject jsonObject) {
        InvestOverview investOverview = new InvestOverview();
        if (jsonObject == null) {
            return investOverview;
        }

        try {
            investOverview.investProject = InvestProject.parseOptional(jsonObject.optJSONObject("investProject"));

            // The server date is copied into the project only after the project is parsed, and
            // only when the project parser returned non-null and serviceCurrentDate is an object.
            // Otherwise the date is dropped.
            if (jsonObject.optJSONObject("serviceCurrentDate") != null && investOverview.investProject != null) {
                investOverview.investProject.setCurrentDate(jsonObject.optJSONObject("serviceCurrentDate").optLong("time"));
            }

            // Throws JSONException if absent, which discards everything already parsed above
            // through the catch below.
            investOverview.successInvestCount = jsonObject.getInt("successInvestCount");
            investOverview.predictInterestAmt = jsonObject.optString("predictInterestAmt");
            investOverview.returnedInterestAmt = jsonObject.optString("returnedInterestAmt");
            // Uses the strict list parser. A non-object element makes this list null, and an entry
            // missing a required key appears as a null element.
            investOverview.repaymentList = RepaymentItem.parseList(jsonObject.optJSONArray("list"));
            investOverview.shExpressUserTag = jsonObject.optBoolean("shExpressUserTag");

            jsonObject.optBoolean("isIdentify");
            jsonObject.optString("hasTradePassword");
            jsonObject.optString("openAccountStatus", null);
            jsonObject.optString("bankCardStatus", null);
            jsonObject.optBoolean("registered");
            jsonObject.optString("faceApproveStatus");
            jsonObject.optString("backApproveStatus");
            jsonObject.optString("tips");
            jsonObject.optString("notice");
            jsonObject.optBoolean("isForbiddenByIdcardImage");

            investOverview.riskResult = RiskAssessment.fromJson(jsonObject.optJSONObject("riskResult"));

            jsonObject.optBoolean("newer");
            investOverview.labels = KeyValue.parseList(jsonObject.optJSONArray("labelIntroduction"));

            // Reads from the top-level object, not a nested one, so the account keys sit beside
            // the overview keys.
            investOverview.accountInfo = OpenAccountInfo.fromJsonBasic(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
            investOverview = null;
        }

        return investOverview;
    }
}
