/*
 * Holds the account totals and two calendar JSON objects parsed from a server response. fromJson
 * is the only code that sets the fields, and the getters return them unchanged.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 账户概览，包括累计、待回收、平台日历数据三部分
 */
public class AccountOverview implements Serializable {

	private double investingAmountTotal; // 累计投资
	private double returnCapital; // 累计收本
	private double returnCapitalTotal; // 已回本金
	private double returnInterest; // 累计收益
	private double returnInterestTotal; // 累计回息
	private JSONObject openAccountDate; // 日历控件
	private JSONObject dayList; // 日历“时间点”有不同项目语义

	public AccountOverview() {
	}

	public JSONObject getDayList() {
		return dayList;
	}

	public double getInvestingAmountTotal() {
		return investingAmountTotal;
	}

	public JSONObject getOpenAccountDate() {
		return openAccountDate;
	}

	public double getReturnCapital() {
		return returnCapital;
	}

	public double getReturnCapitalTotal() {
		return returnCapitalTotal;
	}

	public double getReturnInterest() {
		return returnInterest;
	}

	public double getReturnInterestTotal() {
		return returnInterestTotal;
	}

	public static AccountOverview fromJson(JSONObject json) {
		AccountOverview o = new AccountOverview();
		// json must be non-null. optDouble yields NaN for a missing or non-numeric key, so an
		// absent total reads as NaN rather than 0.
		o.investingAmountTotal = json.optDouble("investingAmountTotal");
		o.returnCapitalTotal = json.optDouble("returnCapitalTotal");
		o.returnCapital = json.optDouble("returnCapital");
		o.returnInterestTotal = json.optDouble("returnInterestTotal");
		o.returnInterest = json.optDouble("returnInterest");
		// The calendar objects are kept as raw JSON, and each is null when its key is missing or
		// does not hold an object.
		o.openAccountDate = json.optJSONObject("openAccountDate");
		o.dayList = json.optJSONObject("dayList");
		return o;
	}

}
