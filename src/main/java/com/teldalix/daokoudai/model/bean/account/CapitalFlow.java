/*
 * Holds one capital-flow entry parsed from JSON: timestamps, operation and project identifiers,
 * and three money amounts. Each date arrives as a nested object whose "time" field is copied into
 * a Long, and fromJson is the only writer, so the object is read-only once built. CapitalFlowList
 * creates one for each element of its list array.
 */
package com.teldalix.daokoudai.model.bean.account;

import org.json.JSONObject;

public class CapitalFlow {
    /**
     * Epoch value from the nested "date" object; it stays null when that object is absent, unlike
     * the three return times below, which default to 0.
     */
    private Long date;
    private Long planReturnTime;//计划还款日期
    private Long returnTime;
    private Long realReturnTime;//实际还款时间
    private String operType;
    private String accountOperType;
    private String projectNo;
    private String transId;
    private String flowWay;
    private Double amount;
    private Double amt;
    private Double accountBalance;//账户余额
    private String investTransId;

    public Double getAccountBalance() {
        return accountBalance;
    }

    public String getAccountOperType() {
        return accountOperType;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getAmt() {
        return amt;
    }

    public String getFlowWay() {
        return flowWay;
    }

    public String getInvestTransId() {
        return investTransId;
    }

    public String getOperType() {
        return operType;
    }

    public Long getPlanReturnTime() {
        return planReturnTime;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public Long getRealReturnTime() {
        return realReturnTime;
    }

    public Long getReturnTime() {
        return returnTime;
    }

    public Long getDate() {
        return date;
    }

    public String getTransId() {
        return transId;
    }

    /**
     * Each nested date object is fetched with optJSONObject and its "time" read with optLong, so
     * an object lacking "time" gives 0. For example, {"returnTime":{"time":1000}} sets returnTime
     * to 1000, while planReturnTime and realReturnTime become 0L and date stays null. A null json
     * throws NullPointerException.
     */
    public static CapitalFlow fromJson(JSONObject json) {
        CapitalFlow capitalFlow = new CapitalFlow();
        if(json.optJSONObject("date") != null) {
            capitalFlow.date = json.optJSONObject("date").optLong("time");
        }
        if (json.optJSONObject("planReturnTime") != null) {
            capitalFlow.planReturnTime = json.optJSONObject("planReturnTime").optLong("time");
        }else{
            capitalFlow.planReturnTime = 0L;
        }
        if (json.optJSONObject("returnTime") != null) {
            capitalFlow.returnTime = json.optJSONObject("returnTime").optLong("time");
        }else{
            capitalFlow.returnTime = 0L;
        }
        if (json.optJSONObject("realReturnTime") != null) {
            capitalFlow.realReturnTime = json.optJSONObject("realReturnTime").optLong("time");
        }else{
            capitalFlow.realReturnTime = 0L;
        }
        json.optString("title");
        capitalFlow.operType = json.optString("operType");
        capitalFlow.accountOperType = json.optString("accountOperType");
        capitalFlow.projectNo = json.optString("projectNo");
        capitalFlow.transId = json.optString("transId");
        json.optString("successWithdrawDesc");
        capitalFlow.flowWay = json.optString("flowWay");
        // optDouble returns NaN for a missing or non-numeric key, so amount, amt and
        // accountBalance can hold NaN rather than null, and callers formatting them should expect
        // that.
        capitalFlow.amount = json.optDouble("amount");
        capitalFlow.amt = json.optDouble("amt");
        capitalFlow.accountBalance = json.optDouble("accountBalance");
        json.optString("investProjectType");
        capitalFlow.investTransId = json.optString("investTransId");
        return capitalFlow;
    }
}
