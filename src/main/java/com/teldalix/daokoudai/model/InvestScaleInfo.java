/*
 * Parses a breakdown of invested amounts per enterprise into a list of InvestScaleItem plus two
 * totals, all held in public mutable fields.
 */
package com.teldalix.daokoudai.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvestScaleInfo implements Serializable {
    public ArrayList<InvestScaleItem> investScaleList = new ArrayList<>();
    public double totalWaitRepayAmt;
    public int investScaleSize;

    public static InvestScaleInfo fromJson(JSONObject json) {
        InvestScaleInfo info = new InvestScaleInfo();
        // A null json yields an empty list with totals of 0, not NaN.
        if (json == null) {
            return info;
        }
        JSONArray jsonArray = json.optJSONArray("investScaleList");
        // The null check sits in the loop condition, so a missing list leaves investScaleList
        // empty. Every element that is present must be an object, because jsonObject is
        // dereferenced unchecked.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            InvestScaleItem item = new InvestScaleItem();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            item.logo = jsonObject.optString("logo");
            item.enterpriseName = jsonObject.optString("enterpriseName");
            item.enterpriseId = jsonObject.optString("enterpriseId");
            // optDouble returns NaN for a missing or non-numeric value, so absent amounts show up
            // as NaN, not 0.
            item.investAmt = jsonObject.optDouble("investAmt");
            item.investScale = jsonObject.optDouble("investScale");
            item.financingOrion = jsonObject.optString("financingOrion");
            info.investScaleList.add(item);
        }
        info.totalWaitRepayAmt = json.optDouble("totalWaitRepayAmt");
        // Read as sent by the server, not computed from investScaleList.size().
        info.investScaleSize = json.optInt("investScaleSize");
        return info;

    }

    public static class InvestScaleItem {
        public String logo;
        public String enterpriseName;
        public String enterpriseId;

        public String getEnterpriseId() {
            return enterpriseId;
        }

        public double investAmt;
        public double investScale;
        public String financingOrion;
    }
}
