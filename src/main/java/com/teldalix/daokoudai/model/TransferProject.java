/*
 * Models a transfer project listing (number, balance, total and discount rate, all as strings),
 * parsed from JSON either singly or from an array through repeated fromJson calls.
 */
package com.teldalix.daokoudai.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferProject {
    /**
     * Fields are package-private, so code in the same package can set them without going through
     * fromJson.
     */
    String projectNo;
    String balance;
    String totalAmount;
    String discountRate;

    public String getBalance() {
        return balance;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * json must be non-null; each missing key becomes an empty string.
     */
    public static TransferProject fromJson(JSONObject json) {
        TransferProject project = new TransferProject();
        project.projectNo = json.optString("projectNo");
        project.balance = json.optString("balance");
        project.totalAmount = json.optString("totalAmount");
        json.optString("transferProgress");
        project.discountRate = json.optString("discountRate");
        return project;
    }

    /**
     * Returns an empty list for null input. When any element is not a JSON object, it returns null
     * rather than a partial list.
     */
    public static ArrayList<TransferProject> listFromJson(JSONArray jsonArray) {
        ArrayList<TransferProject> list = new ArrayList<>();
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
