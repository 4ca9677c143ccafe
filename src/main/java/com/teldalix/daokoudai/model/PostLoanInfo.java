/*
 * Reads post-loan status text from the nested "postLoanManagementVO" object into the public string
 * fields of a new PostLoanInfo, which is returned in every case.
 */
package com.teldalix.daokoudai.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PostLoanInfo implements Serializable {

    public String repaymentConditions;
    public String operatingSituation;
    public String administrativeSanction;
    public String otherInformation;
    public String involvedAppeal;
    public String overdueAmount;
    public String overdueNumber;

    public String operatingFinancingFunds;


    public static PostLoanInfo parse(JSONObject object) {
        PostLoanInfo info = new PostLoanInfo();
        // Null input or a missing nested object leaves every field null, and a key missing inside
        // the object gives an empty string. Numeric-looking values such as the overdue amount and
        // overdue number are kept as strings, unparsed.
        if (object == null) {
            return info;
        }
        JSONObject managementVO = object.optJSONObject("postLoanManagementVO");
        if (managementVO == null) {
            return info;
        }

        info.repaymentConditions = managementVO.optString("repaymentConditions");
        info.operatingSituation = managementVO.optString("operatingSituation");
        info.administrativeSanction = managementVO.optString("administrativeSanction");
        info.otherInformation = managementVO.optString("otherInformation");
        info.involvedAppeal = managementVO.optString("involvedAppeal");
        info.overdueAmount = managementVO.optString("overdueAmount");
        info.overdueNumber = managementVO.optString("overdueNumber");

        info.operatingFinancingFunds = managementVO.optString("operatingFinancingFunds");
        return info;
    }
}
