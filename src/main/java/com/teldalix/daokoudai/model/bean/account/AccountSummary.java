/*
 * Parses five investment totals from JSON into a read-only bean: the amount invested, plus the
 * principal and interest already returned and due.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

public class AccountSummary implements Serializable {

	private double investingAmountTotal; // 已投总额
	private double returnCapital; // 已回本金
	private double returnCapitalTotal; // 应回本金
	private double returnInterest; // 已回利息
	private double returnInterestTotal; // 应回利息
	
	public AccountSummary() {
	}

	public double getInvestingAmountTotal() {
		return investingAmountTotal;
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

	public static AccountSummary fromJson(JSONObject json) {
		AccountSummary summary = new AccountSummary();
		// A null object gives an empty summary whose totals are all 0.0. A present object with a
		// missing key instead gives NaN for that total, through optDouble.
		if (json == null) {
			return summary;
		}
		// Each key is read on its own, so one missing total leaves the others unaffected.
		summary.investingAmountTotal = json.optDouble("investingAmountTotal");
		summary.returnCapitalTotal = json.optDouble("returnCapitalTotal");
		summary.returnCapital = json.optDouble("returnCapital");
		summary.returnInterestTotal = json.optDouble("returnInterestTotal");
		summary.returnInterest = json.optDouble("returnInterest");
		return summary;
	}
	
}
