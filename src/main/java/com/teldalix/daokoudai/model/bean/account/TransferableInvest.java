/*
 * Parses a transferable investment from JSON: enterprise short name, project number, base period
 * as a raw JSONObject, transferable amount, base rate, investment serial number, and the project
 * and repayment status strings.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可转让债权
 *
 */
public class TransferableInvest {
    public String coreEnterpriseShortName;  // 核心企业简称
    public String projectNo; // 项目编号
    public JSONObject basePeriod; // 基础项号期限
    public double transferableAmt; // 转让可转账额
    public double baseRate; // 基础利率
    public String investTransId;    // 投资流水号
    public String investProjectStatus;  // 项目状态
    public String returnStatus;  // 还款状态


    /**
     * A null object returns an instance with null strings and 0.0 amounts. For a non-null object,
     * absent amounts become NaN and absent strings become empty.
     */
    public static TransferableInvest fromJson(JSONObject json) {
        TransferableInvest invest = new TransferableInvest();

        if (json == null) {
            return invest;
        }

        invest.coreEnterpriseShortName = json.optString("coreEnterpriseShortName");  // 核心企业简称
        invest.projectNo = json.optString("projectNo"); // 项目编号
        invest.basePeriod = json.optJSONObject("basePeriod"); // 基础项号期限
        invest.transferableAmt = json.optDouble("transferableAmt"); // 转让可转账额
        invest.baseRate = json.optDouble("baseRate"); // 基础利率
        invest.investTransId = json.optString("investTransId");    // 投资流水号
        json.optInt("totalReturnNum");   // 总还款次数
        json.optInt("returnedNum");   // 已还款次数
        invest.investProjectStatus = json.optString("investProjectStatus");  // 项目状态
        invest.returnStatus = json.optString("returnStatus");  // 还款状态

        return invest;
    }

    /**
     * Each index yields one entry: a non-object element becomes a default instance because
     * optJSONObject returns null for it. A null array gives an empty list.
     */
    public static ArrayList<TransferableInvest> fromJsonArray(JSONArray jsonArray) {
        ArrayList<TransferableInvest> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }

        for( int i = 0; i < jsonArray.length(); i++ ){
            list.add(TransferableInvest.fromJson(jsonArray.optJSONObject(i)));
        }

        return list;
    }


}
