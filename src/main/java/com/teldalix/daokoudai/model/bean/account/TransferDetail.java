/*
 * Parses the details of a debt transfer from JSON: project identifiers, amounts, start, end and
 * stop times, the agreement URL and two price objects kept as raw JSONObject. fromJsonArray maps
 * each array element through fromJson and does not abort on bad elements, so the list has one
 * entry per array index.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 债权转让详细信息
 *
 */
public class TransferDetail {
    public String coreEnterpriseShortName; // 核心企业简称
    public String projectNo;  // 项目编号
    public String baseProjectNo;  // 基础标项目号
    /**
     * Amounts are NaN when their key is absent, because optDouble defaults to NaN.
     */
    public double arriveAmt;  // 实际到账金额
    public double transferPrice;  // 转让价格
    public double transferFeeAmt;   // 转让费
    /**
     * Times are read from a nested object's "time" field, so {"transferStartTime":{"time":1500}}
     * gives 1500. They stay 0 when the nested object is absent.
     */
    public long transferStartTime;   // 开始时间
    public long transferEndTime;   // 结束时间
    public long transferStopTime;   // 停止时间

    public String agreementUrl; // 协议地址
    public String investProjectType;

    /**
     * Kept unparsed, and null when the key is missing or its value is not a JSON object.
     */
    public JSONObject transferAmt;  // 价格属性
    public JSONObject dealAmt;

    /**
     * A null object returns a default instance rather than null.
     */
    public static TransferDetail fromJson(JSONObject json) {
        TransferDetail detail = new TransferDetail();

        if (json == null) {
            return detail;
        }

        detail.coreEnterpriseShortName = json.optString("coreEnterpriseShortName");
        detail.projectNo = json.optString("projectNo");
        detail.baseProjectNo = json.optString("baseProjectNo");
        detail.arriveAmt = json.optDouble("arriveAmt");
        detail.transferPrice = json.optDouble("transferPrice");
        detail.transferFeeAmt = json.optDouble("transferFeeAmt");

        if( json.optJSONObject("transferStartTime") != null ){
            detail.transferStartTime = json.optJSONObject("transferStartTime").optLong("time");
        }
        if( json.optJSONObject("transferEndTime") != null ){
            detail.transferEndTime = json.optJSONObject("transferEndTime").optLong("time");
        }
        if( json.optJSONObject("transferStopTime") != null ){
            detail.transferStopTime = json.optJSONObject("transferStopTime").optLong("time");
        }

        detail.agreementUrl = json.optString("agreementUrl");
        detail.transferAmt = json.optJSONObject("transferAmt");
        detail.dealAmt = json.optJSONObject("dealAmt");
        detail.investProjectType = json.optString("investProjectType");


        return detail;
    }

    /**
     * optJSONObject returns null for a non-object element, and fromJson turns that into a default
     * instance, so such elements become placeholders instead of aborting the parse. A null array
     * gives an empty list.
     */
    public static ArrayList<TransferDetail> fromJsonArray(JSONArray jsonArray) {
        ArrayList<TransferDetail> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }

        for (int i = 0; i < jsonArray.length(); ++i) {
            list.add(TransferDetail.fromJson(jsonArray.optJSONObject(i)));
        }

        return list;
    }


}
