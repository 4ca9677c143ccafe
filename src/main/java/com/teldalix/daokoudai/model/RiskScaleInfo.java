/*
 * Builds a risk summary from JSON. It holds a list of per-level amount scales, the total amount
 * awaiting repayment, the current risk level, and a RiskAssessment built by
 * RiskAssessment.fromJson.
 */
package com.teldalix.daokoudai.model;

import com.teldalix.daokoudai.model.bean.account.RiskAssessment;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiskScaleInfo implements Serializable {

    public ArrayList<StarLevelScale> starLevelScales = new ArrayList<StarLevelScale>();
    public double repayAmount;
    public int currentRiskLevel;
    public RiskAssessment riskResult;

    public static RiskScaleInfo parse(JSONObject object) {
        RiskScaleInfo info = new RiskScaleInfo();
        // Null input returns an instance with an empty scale list, zero amounts and a null
        // riskResult.
        if (object == null) {
            return info;
        }
        JSONArray array = object.optJSONArray("starLevelScaleList");
        // Each object entry in the list becomes one StarLevelScale, kept in server order.
        for(int i=0; array != null && i<array.length(); i++) {
            StarLevelScale scale = new StarLevelScale();
            JSONObject item = array.optJSONObject(i);
            // Non-object entries are skipped rather than added as empty scales.
            if (item == null) {
                continue;
            }
            scale.riskLevel = item.optInt("investProjectRiskLevel");
            scale.amount = item.optDouble("amt");
            scale.amountScale = item.optDouble("amtScale");
            info.starLevelScales.add(scale);
        }
        // A missing total gives NaN from optDouble, while missing ints give 0.
        info.repayAmount = object.optDouble("totalWaitRepayAmt");
        info.currentRiskLevel = object.optInt("currentProjectRiskLevel");
        info.riskResult = RiskAssessment.fromJson(object.optJSONObject("riskResult"));
        return info;
    }

    public static class StarLevelScale {
        public int riskLevel;
        public double amount;
        public double amountScale;
    }
}
