/*
 * Reads company details from the nested "coreEnterpriseInfoVO" object into the public fields of a
 * new CompanyInfo. That object is returned in every case, so callers get an instance even for null
 * input.
 */
package com.teldalix.daokoudai.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CompanyInfo implements Serializable {

    public String companyName;
    public String registeredCapital;
    public String unit;
    public String address;
    public String openDate;
    public String legalPerson;
    public String industryTypeName;
    public String companyDesc;

    public static CompanyInfo parse(JSONObject object) {
        CompanyInfo info = new CompanyInfo();
        // A null response or a missing nested object returns an instance whose fields are all
        // null. A key missing inside the nested object gives an empty string instead, because
        // optString defaults to empty.
        if (object == null) {
            return info;
        }
        JSONObject coreEnterpriseInfo = object.optJSONObject("coreEnterpriseInfoVO");
        if (coreEnterpriseInfo == null) {
            return info;
        }

        info.companyName = coreEnterpriseInfo.optString("companyName");
        coreEnterpriseInfo.optString("shortName");
        info.registeredCapital = coreEnterpriseInfo.optString("registeredCapital");
        info.unit = coreEnterpriseInfo.optString("unit");
        info.address = coreEnterpriseInfo.optString("address");
        info.openDate = coreEnterpriseInfo.optString("openDate");
        info.legalPerson = coreEnterpriseInfo.optString("legalPerson");
        info.industryTypeName = coreEnterpriseInfo.optString("industryTypeName");
        info.companyDesc = coreEnterpriseInfo.optString("companyDesc");
        return info;
    }
}
