/*
 * Turns a JSON object into a CompanyProfile for serialization. The class declares no fields, so
 * parse returns a new, empty instance in every case. The keys it reads with optString and
 * optDouble leave nothing behind in the result.
 */
package com.teldalix.daokoudai.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CompanyProfile implements Serializable {

    public static CompanyProfile parse(JSONObject json) {
        CompanyProfile profile = new CompanyProfile();
        // A null object gives the same empty profile rather than null, so callers never need a
        // null check on the result.
        if (json == null) {
            return profile;
        }

        json.optString("companyName");
        json.optString("registeredCapital");
        json.optString("unit");
        json.optString("address");
        json.optString("openDate");
        json.optString("legalPerson");
        json.optString("industryTypeName");
        json.optString("overdueAmount");
        json.optString("overdueNumber");
        json.optDouble("incomeAmount");
        json.optDouble("liabilitieAmount");
        json.optString("income");
        json.optString("debt");
        json.optString("overdueStatus");
        json.optString("url");
        json.optString("personName");
        json.optString("idCardCode");
        json.optString("natureWork");
        json.optString("personalIncome");
        json.optString("personalLiabilitie");
        json.optString("networkLoan");
        json.optString("enterpriseCategory");

        return profile;
    }
}
