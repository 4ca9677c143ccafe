/*
 * Collects an account's return statistics from a snake_case JSON object. It holds summary text,
 * the annualised real return rate, whether the statistics are ready, and returned and pending
 * principal, interest and points as server-formatted strings. It also holds two series of
 * ReturnRatePoint, one daily and one monthly. fromJson copies the scalars first and then parses
 * each series in its own loop. The constructor creates both lists, so after fromJson they are
 * never null, only possibly empty.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最终回报
 *
 */
public class RateOfReturnStat {
    public String rankDescription;   // 等级提示语
    public String realRateOfReturnDefinition;    // 年化实际回报描述

    /**
     * NaN when real_rate_of_return is absent or not numeric, because optDouble defaults to NaN.
     * Check it with Double.isNaN before formatting.
     */
    public double realRateOfReturn;  // 年化实际回报率

    /**
     * False both when the server reports the data as still being computed and when the key is
     * absent.
     */
    public boolean dataPrepared;//(boolean, optional): 统计数据是否准备好，false为正在计算中，true为计算完成
    public long statDay;//(integer, optional): 统计时间，已天为单位，返回时间戳,
    /**
     * Amounts stay as strings exactly as sent, and absent keys give empty strings.
     */
    public String bonusReturned;//(string, optional): 已收积分,
    public String riskCapital;//(string, optional): 本金风险值,当前投标本金风险,
    public String currentInvestReturned;//(string, optional): 已收本金,
    public String expectedInvestReturned; //(string, optional): 待收本金,
    public String cumInterestReturned;//(string, optional): 已收利息,
    public String expectedInterestReturned;//(string, optional): 待收利息
    public ArrayList<ReturnRatePoint> dailyRateList;
    public ArrayList<ReturnRatePoint> monthlyRateList;

    public RateOfReturnStat() {
        this.dailyRateList = new ArrayList<ReturnRatePoint>();
        this.monthlyRateList = new ArrayList<ReturnRatePoint>();
    }

    /**
     * json must not be null. The key names here use underscores, unlike the camelCase keys of the
     * other account parsers.
     */
    public static RateOfReturnStat fromJson(JSONObject json){
        RateOfReturnStat info = new RateOfReturnStat();
        info.rankDescription = json.optString("rank_description");
        info.realRateOfReturnDefinition = json.optString("real_rate_of_return_definition");
        info.realRateOfReturn = json.optDouble("real_rate_of_return");  // 年化实际回报率

        info.dataPrepared = json.optBoolean("is_data_prepared");
        info.statDay = json.optLong("stat_day");
        info.bonusReturned = json.optString("bonus_returned");
        info.riskCapital = json.optString("risk_capital");
        info.currentInvestReturned = json.optString("current_invest_returned");
        info.expectedInvestReturned = json.optString("expected_invest_returned");
        info.cumInterestReturned = json.optString("cum_interest_returned");
        info.expectedInterestReturned = json.optString("expected_interest_returned");

        // 日回报估值点
        JSONArray daily_rate_list = json.optJSONArray("daily_rate_list");
        JSONArray monthly_rate_list = json.optJSONArray("monthly_rate_list");
        ReturnRatePoint item;
        // 解析日
        for( int loop = 0; daily_rate_list != null && loop < daily_rate_list.length(); loop++ ){
            try {
                final JSONObject jsonChild = daily_rate_list.getJSONObject(loop);
                item = ReturnRatePoint.fromJson(jsonChild);
                info.dailyRateList.add(item);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // 解析月
        for( int loop = 0; monthly_rate_list != null && loop < monthly_rate_list.length(); loop++ ){
            try {
                final JSONObject jsonChild = monthly_rate_list.getJSONObject(loop);
                item = ReturnRatePoint.fromJson(jsonChild);
                info.monthlyRateList.add(item);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return info;
    }

}
