/*
 * Serializable summary type whose only member is a static JSON factory.
 */
package com.teldalix.daokoudai.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CreditSummary implements Serializable {

    /**
     * A null json returns a new instance rather than null, so callers never receive null from this
     * method.
     */
    public static CreditSummary fromJson(JSONObject json) {
        CreditSummary summary = new CreditSummary();
        if (json == null) {
            return summary;
        }
        json.optString("amount");
        json.optInt("overdueRepayCount");
        json.optInt("successRepayCount");
        json.optString("totalRepayAmount");
        json.optInt("loanCount");
        json.optInt("fifteenDaysOverdueCount");
        json.optString("overdueAmt");
        json.optInt("sumRepayCount");
        return summary;
    }

}
