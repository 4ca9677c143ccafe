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
     * The values sit under a nested "monthBill" object. Returns null when that object is absent,
     * or when any field other than balanceProfitAmt is missing. A null json throws
     * NullPointerException, which the Throwable branch catches, so it returns an empty bill with
     * every field null.
     */
    public static MonthBill fromJson(JSONObject json) {
        MonthBill monthBill = new MonthBill();
        try {
            JSONObject monthBill1 = json.optJSONObject("monthBill");
            if(monthBill1 != null){
                monthBill.chargeAmt = monthBill1.getString("chargeAmt");
                monthBill.withdrawAmt = monthBill1.getString("withdrawAmt");
                monthBill.investAmt = monthBill1.getString("investAmt");
                monthBill.returnCapital = monthBill1.getString("returnCapital");
                monthBill.returnInterest = monthBill1.getString("returnInterest");
                monthBill.availableAmt = monthBill1.getString("availableAmt");
                monthBill.toReturnCapital = monthBill1.getString("toReturnCapital");
                monthBill.toReturnInterest = monthBill1.getString("toReturnInterest");
                // This is the only optional field; it becomes "" when absent.
                monthBill.balanceProfitAmt = monthBill1.optString("balanceProfitAmt");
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
