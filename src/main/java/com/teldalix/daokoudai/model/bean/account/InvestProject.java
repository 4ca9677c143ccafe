/*
 * Models one investment shown in the transferable or transferring lists, parsed from a server JSON
 * object. fromJson copies the amounts as strings and reads the remaining period from a nested
 * leftPeriod object as months and days. It takes the transfer time from a nested time entry and
 * derives noDealAmt from dealAmt. fromJsonArray applies fromJson to each array element and
 * collects the results in order.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>账户页-可转让&转让中-投资项目信息
 */
public class InvestProject {

    private String coreEnterpriseShortName;    //核心企业简称
    private String projectNo;                  //项目编号
    private String investTransId;              //投资id
    private String transferableAmt;            //可转让金额
    private String increaseAmt;                //加息金额
    /**
     * Month and day together form the remaining period; for example, a leftPeriod of {month:2,
     * day:15} gives 2 and 15. Both stay 0 when leftPeriod is absent.
     */
    private int leftPeriodMonth;      //剩余期限
    private int leftPeriodDay;      //剩余期限
    private String totalAmount;                //项目总金额
    private String balance;                    //项目剩余金额
    private String transferAmt;                //挂转金额
    private String dealAmt;                    //成交金额
    /**
     * An epoch value taken from transferTime.time. It stays 0 when transferTime is not an object.
     */
    private long transferTime;                 //转让时间
    private String arriveAmt;

    public String getArriveAmt() {
        return arriveAmt;
    }

    public String getBalance() {
        return balance;
    }

    public String getCoreEnterpriseShortName() {
        return coreEnterpriseShortName;
    }

    public String getDealAmt() {
        return dealAmt;
    }

    public String getIncreaseAmt() {
        return increaseAmt;
    }

    public String getInvestTransId() {
        return investTransId;
    }

    public int getLeftPeriodDay() {
        return leftPeriodDay;
    }

    public int getLeftPeriodMonth() {
        return leftPeriodMonth;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTransferAmt() {
        return transferAmt;
    }

    public long getTransferTime() {
        return transferTime;
    }

    public String getTransferableAmt() {
        return transferableAmt;
    }

    /**
     * Derived in fromJson rather than sent by the server. It is true when there is no positive
     * deal amount.
     */
    private boolean noDealAmt;
    public boolean isNoDealAmt() {
        return noDealAmt;
    }

    public static InvestProject fromJson(JSONObject jsonObject) {

        InvestProject investProject = new InvestProject();
        // A null object yields an empty project whose strings are null and numbers 0, rather than
        // a null result.
        if (jsonObject == null) {
            return investProject;
        }
        investProject.coreEnterpriseShortName = jsonObject.optString("coreEnterpriseShortName");
        investProject.projectNo = jsonObject.optString("projectNo");
        investProject.investTransId = jsonObject.optString("investTransId");
        investProject.transferableAmt = jsonObject.optString("transferableAmt");
        jsonObject.optBoolean("baseProject");
        jsonObject.optString("baseRate");
        investProject.increaseAmt = jsonObject.optString("increaseAmt");

        if(jsonObject.optJSONObject("leftPeriod")!= null ) {
            investProject.leftPeriodMonth = jsonObject.optJSONObject("leftPeriod").optInt("month");
            investProject.leftPeriodDay = jsonObject.optJSONObject("leftPeriod").optInt("day");

        }
        if(jsonObject.optJSONObject("basePeriod")!= null ) {
            jsonObject.optJSONObject("basePeriod").optInt("month");
            jsonObject.optJSONObject("basePeriod").optInt("day");
        }
        investProject.totalAmount = jsonObject.optString("totalAmount");
        investProject.balance = jsonObject.optString("balance");
        investProject.transferAmt = jsonObject.optString("transferAmt");
        investProject.dealAmt = jsonObject.optString("dealAmt");
        investProject.arriveAmt = jsonObject.optString("arriveAmt");
        if(jsonObject.optJSONObject("transferTime")!= null ) {
            investProject.transferTime = jsonObject.optJSONObject("transferTime").optLong("time");

        }
        // An empty dealAmt counts as no deal without parsing; a missing key also counts, because
        // optString gives an empty string. Otherwise the text is parsed, so "0" gives true and
        // "1200.50" gives false.
        investProject.noDealAmt = TextUtils.isEmpty(investProject.dealAmt) || Double.parseDouble(investProject.dealAmt) <=0;
        return investProject;
    }

    /**
     * A null array gives an empty list. A JSONException, such as an element that is not an object,
     * stops the loop and returns the projects read before it.
     */
    public static ArrayList<InvestProject> fromJsonArray(JSONArray jsonArray) {
        ArrayList<InvestProject> investProjects = new ArrayList<InvestProject>();
        if (jsonArray == null) {
            return investProjects;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                investProjects.add(fromJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return investProjects;
    }
}
