/*
 * Holds a project's descriptive text, amounts, terms, agreement links and key dates, filled by
 * parse from the projectInfoVO object nested inside the given JSON. Most values stay as strings.
 * dueTime and deferDueTime are ints, and the dates are longs taken from the time field of nested
 * objects.
 */
package com.teldalix.daokoudai.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ProjectDetail implements Serializable {
    public String projectNo;
    public String introduction;

    public String fundsUse;

    public String status;

    public String repayment;

    public String relatedExpenses;

    public String agreementUrl;

    public String threePartyAgreementUrl;

    public String name;

    public String totalAmount;

    /**
     * 0 when dueTime is missing; its unit is the separate dueTimeUnit string.
     */
    public int dueTime;

    public String dueTimeUnit;

    public String repayWay;

    public String ratePerYear;

    /**
     * Left at 0 when bidEndTime is absent or not an object.
     */
    public long bidEndTime;

    public long repayStartTime;

    // 投资项目风险系数
    public String riskLevel;

    // 风控措施
    public String creditMeasure;
    public String borrowerCondition;

    // 还款方式介绍
    public String repayWayDesc;

    // 风险等级
    public String rLevel;

    /**
     * Read from serviceCurrentDate.time; 0 when absent.
     */
    public long currentDate;

    // 展期时间
    public int deferDueTime;

    public String getBorrowerCondition() {
        return borrowerCondition;
    }

    public static ProjectDetail parse(JSONObject json) {
        ProjectDetail projectDetail = new ProjectDetail();
        // A null JSON, or one without projectInfoVO, returns an instance with null strings and
        // zero numbers, never null.
        if (json == null) {
            return projectDetail;
        }

        JSONObject jsonObject = json.optJSONObject("projectInfoVO");
        if (jsonObject == null) {
            return projectDetail;
        }
        projectDetail.projectNo = jsonObject.optString("projectNo");
        projectDetail.introduction = jsonObject.optString("introduction");
        projectDetail.fundsUse = jsonObject.optString("fundsUse");
        projectDetail.status = jsonObject.optString("status");
        projectDetail.repayment = jsonObject.optString("repayment");
        projectDetail.relatedExpenses = jsonObject.optString("relatedExpenses");
        projectDetail.agreementUrl = jsonObject.optString("agreementUrl");
        projectDetail.threePartyAgreementUrl = jsonObject.optString("threePartyAgreementUrl");
        projectDetail.name = jsonObject.optString("name");
        projectDetail.totalAmount = jsonObject.optString("totalAmount");
        // optInt turns a missing or non-numeric value into 0, and a numeric string such as "12"
        // into 12.
        projectDetail.dueTime = jsonObject.optInt("dueTime");
        projectDetail.deferDueTime = jsonObject.optInt("deferDueTime");
        projectDetail.dueTimeUnit = jsonObject.optString("dueTimeUnit");
        projectDetail.repayWay = jsonObject.optString("repayWay");
        projectDetail.ratePerYear = jsonObject.optString("ratePerYear");
        projectDetail.borrowerCondition = jsonObject.optString("borrowerCondition");
        // rLevel and riskLevel come from different keys, rLevel and investProjectRiskLevel, and
        // neither is derived from the other.
        projectDetail.rLevel = jsonObject.optString("rLevel");
        projectDetail.repayWayDesc = jsonObject.optString("repayWayDesc");
        // Each lookup is repeated inside its branch. A bidEndTime that is a plain number rather
        // than an object is ignored.
        if (jsonObject.optJSONObject("bidEndTime") != null) {
            projectDetail.bidEndTime = jsonObject.optJSONObject("bidEndTime").optLong("time");
        }
        if (jsonObject.optJSONObject("repayStartTime") != null) {
            projectDetail.repayStartTime = jsonObject.optJSONObject("repayStartTime").optLong("time");
        }
        projectDetail.riskLevel = jsonObject.optString("investProjectRiskLevel");
        projectDetail.creditMeasure = jsonObject.optString("creditMeasure");

        if (jsonObject.optJSONObject("serviceCurrentDate") != null) {
            projectDetail.currentDate = jsonObject.optJSONObject("serviceCurrentDate").optLong("time");
        }

        return projectDetail;
    }
}
