/*
 * Models one repayment instalment and parses it from JSON in two ways. parse is strict:
 * returnTime.time, capitalAmt, interestAmt, repayStatus and returnNum must all be present, or it
 * returns null. parseOptional never rejects an item and leaves absent values at their defaults,
 * which is NaN for the amount doubles. The two list methods pair with these parsers, and both give
 * null for the whole list when an element is not an object.
 */
package com.teldalix.daokoudai.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepaymentItem implements Serializable {
    private long returnTime; // 还款日期
    private long realReturnTime; //实际还款时间
    private String capitalAmt; // 还款本金
    private String interestAmt; // 还款利息
    private String repayStatus;
    private String returnStatus;
    private double toCapitalAmt;
    private double toInterestAmt;
    private double payedCapitalAmt;
    private double payedInterestAmt;
    private double goodsExchangeDebtAmt; //商品折让金

    public String getCapitalAmt() {
        return capitalAmt;
    }

    public double getGoodsExchangeDebtAmt(){
        return goodsExchangeDebtAmt;
    }

    public String getInterestAmt() {
        return interestAmt;
    }

    public double getPayedCapitalAmt() {
        return payedCapitalAmt;
    }

    public double getPayedInterestAmt() {
        return payedInterestAmt;
    }

    /**
     * Autoboxes the primitive, so it is never null; 0 stands for a missing realReturnTime.
     */
    public Long getRealReturnTime() {
        return realReturnTime;
    }

    public String getRepayStatus() {
        return repayStatus;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public Long getReturnTime() {
        return returnTime;
    }

    public double getToCapitalAmt() {
        return toCapitalAmt;
    }

    public double getToInterestAmt() {
        return toInterestAmt;
    }

    public static RepaymentItem parse(JSONObject json) {
        RepaymentItem item = new RepaymentItem();
        try {
            // returnTime must be an object holding a numeric time, or the catch turns the whole
            // item into null.
            item.returnTime = json.getJSONObject("returnTime").getLong("time");
            if (json.optJSONObject("realReturnTime") != null) {
                item.realReturnTime = json.optJSONObject("realReturnTime").optLong("time");
            }
            // These three keys are required. returnStatus below is optional and becomes "" when
            // missing.
            item.capitalAmt = json.getString("capitalAmt");
            item.interestAmt = json.getString("interestAmt");
            item.repayStatus = json.getString("repayStatus");
            item.returnStatus = json.optString("returnStatus");
            // returnNum is not stored, but an item without an integer returnNum is still rejected.
            json.getInt("returnNum");
        } catch (JSONException e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    public static RepaymentItem parseOptional(JSONObject json) {
        RepaymentItem item = new RepaymentItem();
        // Every field is optional here: a missing time object leaves 0, and missing strings become
        // "".
        if (json.optJSONObject("returnTime") != null) {
            item.returnTime = json.optJSONObject("returnTime").optLong("time");
        }
        if (json.optJSONObject("realReturnTime") != null) {
            item.realReturnTime = json.optJSONObject("realReturnTime").optLong("time");
        }
        json.optString("overdueFeeAmt");
        item.capitalAmt = json.optString("capitalAmt");
        item.interestAmt = json.optString("interestAmt");
        item.repayStatus = json.optString("repayStatus");

        item.returnStatus = json.optString("returnStatus");

        // optDouble yields NaN for a missing or non-numeric key, so these doubles are NaN rather
        // than 0 when absent.
        item.toCapitalAmt = json.optDouble("toCapitalAmt");
        item.toInterestAmt = json.optDouble("toInsterestAmt");

        item.payedCapitalAmt = json.optDouble("payedCapitalAmt");
        item.payedInterestAmt = json.optDouble("payedInterestAmt");

        item.goodsExchangeDebtAmt = json.optDouble("goodsExchangeDebtAmt");

        return item;
    }

    /**
     * Pairs with the strict parse. An element missing a required key adds a null entry, while a
     * non-object element makes the whole result null. Example: [valid, {}] gives [item, null].
     */
    public static ArrayList<RepaymentItem> parseList(JSONArray jsonArray) {
        ArrayList<RepaymentItem> list = new ArrayList<>();

        if (jsonArray == null) {
            return list;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                list.add(parse(item));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Like parseList but goes through parseOptional, so entries are never null. Only a non-object
     * element fails it, and that returns null for the whole list.
     */
    public static ArrayList<RepaymentItem> parseOptionalList(JSONArray jsonArray) {
        ArrayList<RepaymentItem> list = new ArrayList<>();

        if (jsonArray == null) {
            return list;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                list.add(parseOptional(item));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
}
