/*
 * Holds one month's account summary as strings, parsed from the monthBill object of a response.
 * fromJson fills it once and the getters return the values.
 */
package com.teldalix.daokoudai.model.bean.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  月账单
 */
public class MonthBill {

    private String chargeAmt;
    private String withdrawAmt;
    private String investAmt;          //投资金额
    private String returnCapital;
    private String returnInterest;
    private String availableAmt;       //可用余额
    private String toReturnCapital;
    private String toReturnInterest;
    private String balanceProfitAmt;   //月度收益

    public String getAvailableAmt() {
        return availableAmt;
    }

    public String getBalanceProfitAmt() {
        return balanceProfitAmt;
    }

    public String getChargeAmt() {
        return chargeAmt;
    }

    public String getInvestAmt() {
        return investAmt;
    }

    public String getReturnCapital() {
        return returnCapital;
    }

    public String getReturnInterest() {
        return returnInterest;
    }

    public String getToReturnCapital() {
        return toReturnCapital;
    }

    public String getToReturnInterest() {
        return toReturnInterest;
    }

    public String getWithdrawAmt() {
        return withdrawAmt;
    }

    /**
     * Returns null when monthBill is absent, or when any of the eight amounts read with getString
     * is missing, since each such read raises JSONException. balanceProfitAmt is optional and
     * becomes an empty string when absent. A null json throws NullPointerException, which the
     * Throwable catch turns into an empty MonthBill instead of null.
     */
    public static MonthBill fromJson(JSONObject json) {
        MonthBill monthBill = new MonthBill();
        try {
            JSONObject billJson = json.optJSONObject("monthBill");
            if(billJson != null){
                monthBill.chargeAmt = billJson.getString("chargeAmt");
                monthBill.withdrawAmt = billJson.getString("withdrawAmt");
                monthBill.investAmt = billJson.getString("investAmt");
                monthBill.returnCapital = billJson.getString("returnCapital");
                monthBill.returnInterest = billJson.getString("returnInterest");
                monthBill.availableAmt = billJson.getString("availableAmt");
                monthBill.toReturnCapital = billJson.getString("toReturnCapital");
                monthBill.toReturnInterest = billJson.getString("toReturnInterest");
                monthBill.balanceProfitAmt = billJson.optString("balanceProfitAmt");
            }else{
                monthBill = null;
            }
            return monthBill;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            return monthBill;
        }
    }


}
