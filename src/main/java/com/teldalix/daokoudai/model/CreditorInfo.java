/*
 * Flat, serializable view of a creditor and its contact person, filled only by parse from the
 * nested creditorEnterpriseInfoVO object. parse never returns null: a null argument or a missing
 * nested object yields an instance with null strings and 0.0 doubles. A present object fills every
 * field, with optString giving an empty string for each absent key.
 */
package com.teldalix.daokoudai.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CreditorInfo implements Serializable {

    public String companyName;
    public String registeredCapital;
    public String unit;
    public String address;
    public String openDate;
    public String legalPerson;
    public String industryTypeName;
    public String overdueAmount;
    public String overdueNumber;
    /**
     * Both doubles are NaN when their keys are absent from a present nested object, because
     * optDouble falls back to NaN; they stay 0.0 only when parse returns early.
     */
    public double incomeAmount;
    public double liabilitieAmount;
    public String overdueStatus;
    public String url;
    //联系人信息
    public String personName;
    //联系人背景
    public String idCardCode;
    public String natureWork;
    public String profession;

    public String personalIncome;//个人收入
    public String personalLiabilities;//个人负债

    public String networkLoan;

    public static CreditorInfo parse(JSONObject json) {
        CreditorInfo creditorInfo = new CreditorInfo();
        if (json == null) {
            return creditorInfo;
        }

        //债权人
        JSONObject creditorJson = json.optJSONObject
                ("creditorEnterpriseInfoVO");

        // Every field comes from this nested object; no key on the top level is read.
        if (creditorJson == null) {
            return creditorInfo;
        }

        creditorInfo.companyName = creditorJson.optString("companyName");
        creditorInfo.registeredCapital = creditorJson.optString("registeredCapital");
        creditorInfo.unit = creditorJson.optString("unit");
        creditorInfo.address = creditorJson.optString("address");
        creditorInfo.openDate = creditorJson.optString("openDate");
        creditorInfo.legalPerson = creditorJson.optString("legalPerson");
        creditorInfo.industryTypeName = creditorJson.optString("industryTypeName");




        creditorInfo.overdueAmount = creditorJson.optString("overdueAmount");

        creditorInfo.overdueNumber = creditorJson.optString("overdueNumber");

        creditorInfo.incomeAmount = creditorJson.optDouble("incomeAmount");
        creditorInfo.liabilitieAmount = creditorJson.optDouble("liabilitieAmount");
        creditorInfo.overdueStatus = creditorJson.optString("overdueStatus");
        creditorInfo.url = creditorJson.optString("url");

        //联系人信息
        creditorInfo.personName = creditorJson.optString("personName");
        //联系人背景
        creditorInfo.idCardCode = creditorJson.optString("idCardCode");
        creditorInfo.natureWork = creditorJson.optString("natureWork");
        creditorInfo.profession = creditorJson.optString("profession");
        creditorInfo.personalIncome = creditorJson.optString("personalIncome");//个人收入
        // Reads the key personalLiabilitie, which differs from the field name.
        creditorInfo.personalLiabilities = creditorJson.optString("personalLiabilitie");//个人负债

        creditorInfo.networkLoan= creditorJson.optString("networkLoan");
        //主体类型
        creditorJson.optString("enterpriseCategory");
        return creditorInfo;
    }
}
