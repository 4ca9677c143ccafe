/*
 * Reads the status of a mobile-number change request from the nested "registerMobile" object of a
 * JSON response.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

public class MobileChangeStatus implements Serializable {
    private String requestNo;
    private String changeType;
    private String changeStatus;
    private String totalAuditOpinion;

    public String getChangeStatus() {
        return changeStatus;
    }

    public String getChangeType() {
        return changeType;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public String getTotalAuditOpinion() {
        return totalAuditOpinion;
    }

    /**
     * A null json, or one without a "registerMobile" object, returns an instance whose four fields
     * are null. When the object exists, missing keys inside it become empty strings, so callers
     * can tell an absent request (null) from an empty field.
     */
    public static MobileChangeStatus fromJson(JSONObject json) {
        MobileChangeStatus registerMobile = new MobileChangeStatus();
        if (json == null) return registerMobile;

        JSONObject mobValue = json.optJSONObject("registerMobile");
        if (mobValue != null) {
            registerMobile.requestNo = mobValue.optString("requestNo");
            registerMobile.changeType = mobValue.optString("changeType");
            registerMobile.changeStatus = mobValue.optString("changeStatus");
            registerMobile.totalAuditOpinion = mobValue.optString("totalAuditOpinion");
        }

        return registerMobile;
    }
}
