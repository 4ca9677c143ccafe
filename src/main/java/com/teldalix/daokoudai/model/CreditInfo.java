/*
 * Holds a credit applicant's company, debt, overdue and personal details as public strings, filled
 * from one JSON object by parse. Only the keys assigned to a field are kept. Every field is a
 * String, so numeric values in the JSON arrive in their text form through optString.
 */
package com.teldalix.daokoudai.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CreditInfo implements Serializable {
    public String income;
    public String industryTypeName;
    public String companyName;
    public String overdueNumber;
    public String legalPerson;
    public String overdueAmount;
    public String address;
    public String idCardCode;
    public String openDate;
    public String debt;
    public String overdueStatus;
    public String profession;
    public String annualIncome;
    public String education;
    public String unitNature;
    public String sex;
    public String name;
    public String age;
    public String maritalStatus;
    public String creditStatus;

    /**
     * Never returns null. A null object gives an instance whose fields are all null, while a
     * non-null object without a given key sets that field to "", since optString returns the empty
     * string for missing keys. Callers that test for absence must therefore handle both null and
     * "".
     */
    public static CreditInfo parse(JSONObject json) {
        CreditInfo info = new CreditInfo();
        if (json == null) {
            return info;
        }

        // Each lookup is independent and none of them throws, so a missing or odd-typed value for
        // one key never stops the others from being read.
        info.income = json.optString("income");
        info.industryTypeName = json.optString("industryTypeName");
        json.optString("country");
        json.optInt("liabilitieAmount");
        json.optString("city");
        info.companyName = json.optString("companyName");
        info.overdueNumber = json.optString("overdueNumber");
        json.optString("industryType");
        json.optString("province");
        json.optString("registeredCapital");
        info.legalPerson = json.optString("legalPerson");
        json.optString("financingScale");
        json.optString("personalIncome");
        info.overdueAmount = json.optString("overdueAmount");
        info.address = json.optString("address");
        json.optString("natureWork");
        json.optLong("incomeAmount");
        info.creditStatus = json.optString("creditStatus");
        json.optString("personalLiabilitie");
        json.optString("networkLoan");
        json.optString("url");
        json.optString("enterpriseCategory");
        json.optString("personName");
        json.optString("unit");
        info.idCardCode = json.optString("idCardCode");
        info.openDate = json.optString("openDate");
        json.optString("shortName");
        info.debt = json.optString("debt");
        info.overdueStatus = json.optString("overdueStatus");
        info.profession = json.optString("profession");
        info.annualIncome = json.optString("annualIncome");
        info.education = json.optString("education");
        info.unitNature = json.optString("unitNature");
        info.sex = json.optString("sex");
        info.name = json.optString("name");
        info.age = json.optString("age");
        info.maritalStatus = json.optString("maritalStatus");

        return info;
    }
}
