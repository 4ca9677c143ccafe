/*
 * Models a core-enterprise project parsed from JSON, with a helper that turns its repayment status
 * into display text. listFromJson maps a JSON array element by element through fromJson, and the
 * getters only return what fromJson stored.
 */
package com.teldalix.daokoudai.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreEnterpriseProject {
    String projectNo;
    String balance;
    private String baseProjectResidualTime;
    String coreEnterpriseShortName;
    String minDiscountRate;
    private String coreEnterpriseId;
    private String status;
    boolean individualLegal;

    public String getBalance() {
        return balance;
    }

    public String getBaseProjectResidualTime() {
        return baseProjectResidualTime;
    }

    public String getCoreEnterpriseId() {
        return coreEnterpriseId;
    }

    public String getCoreEnterpriseShortName() {
        return coreEnterpriseShortName;
    }

    public String getMinDiscountRate() {
        return minDiscountRate;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Compares with TextUtils.equals, so a null status is handled. PAYBACK, OVERDUE and
     * GRACEPERIOD each get their own label, and any other value, including empty or null, gets the
     * fourth label.
     */
    public String getStatusText() {
        if (TextUtils.equals(status, "PAYBACK")) {
            return "还款中";
        } else if (TextUtils.equals(status, "OVERDUE")) {
            return "逾期中";
        } else if (TextUtils.equals(status, "GRACEPERIOD")) {
            return "宽限期";
        } else {
            return "还款完成";
        }
    }

    public boolean isIndividualLegal() {
        return individualLegal;
    }

    public static CoreEnterpriseProject fromJson(JSONObject json) {
        CoreEnterpriseProject project = new CoreEnterpriseProject();
        project.projectNo = json.optString("projectNo");
        project.balance = json.optString("balance");
        project.coreEnterpriseShortName = json.optString("coreEnterpriseShortName");
        project.minDiscountRate = json.optString("minDiscountRate");
        // The JSON key carries an "is" prefix that the field and its getter drop. A missing key
        // gives false.
        project.individualLegal = json.optBoolean("isIndividualLegal");
        project.status = json.optString("status");
        project.coreEnterpriseId = json.optString("coreEnterpriseId");
        project.baseProjectResidualTime = json.optString("baseProjectResidualTime");
        return project;
    }

    /**
     * A null array gives an empty list. If any element is not a JSON object, getJSONObject throws
     * and the whole result becomes null, discarding items already parsed. Callers therefore have
     * to handle three outcomes: a filled list, an empty list and null.
     */
    public static ArrayList<CoreEnterpriseProject> listFromJson(JSONArray jsonArray) {
        ArrayList<CoreEnterpriseProject> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(fromJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;

    }
}
