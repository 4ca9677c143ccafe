/*
 * Wraps one entry of an investment, recharge, withdrawal or reward history from JSON. Money
 * amounts are kept as strings and formatted through StringUtils when read. The remaining-amount
 * getters subtract returned from expected values with BigDecimal and clamp negative results to
 * zero.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.text.TextUtils;

import java.math.BigDecimal;

import org.json.JSONObject;

import com.teldalix.daokoudai.util.StringUtils;

public class InvestRecord {
	
	private long time;
	private long year;
	private String investAmt;
	private String returnCapital;
	private String returnInterest;
	private String expectCapital;
	private String expectInterest;
	private double chargeAmt; // 充值金额
	private double withdrawAmt; // 提现金额
	private double rewardAmt; // 奖励金额
	private String type;
	private double realExpectCapital;
	private double realExpectInterest;
	
	public InvestRecord() {
	}

	public double getChargeAmt() {
		return chargeAmt;
	}

	public String getRemainCapital() {
		// Empty fields are replaced with "0" in place, so after this call getReturnCapital also
		// formats "0". A non-numeric string makes BigDecimal throw NumberFormatException. For
		// example, expected "1000.50" minus returned "300" gives 700.50, which is passed to
		// formatMoneyText as "700.50".
		if (TextUtils.isEmpty(expectCapital))
			expectCapital = "0";
		if (TextUtils.isEmpty(returnCapital))
			returnCapital = "0";
		BigDecimal bd = new BigDecimal(expectCapital)
				.subtract(new BigDecimal(returnCapital));
		// A negative remainder is returned as the bare string "0", without going through
		// formatMoneyText.
		if (bd.compareTo(BigDecimal.ZERO) < 0)
			return "0";
		return StringUtils.formatMoneyText(String.valueOf(bd));
	}
	
	public String getRemainInterest() {
		// Uses the same steps as getRemainCapital, applied to the interest strings, with the same
		// in-place defaulting to "0".
		if (TextUtils.isEmpty(expectInterest))
			expectInterest = "0";
		if (TextUtils.isEmpty(returnInterest))
			returnInterest = "0";
		BigDecimal bd = new BigDecimal(expectInterest)
		.subtract(new BigDecimal(returnInterest));
		if (bd.compareTo(BigDecimal.ZERO) < 0)
			return "0";
		return StringUtils.formatMoneyText(String.valueOf(bd));
	}

	public String getInvestAmt() {
		return StringUtils.formatMoneyText(investAmt);
	}

	public double getRealExpectCapital() {
		return realExpectCapital;
	}

	public double getRealExpectInterest() {
		return realExpectInterest;
	}

	public String getReturnCapital() {
		return StringUtils.formatMoneyText(returnCapital);
	}

	public String getReturnInterest() {
		return StringUtils.formatMoneyText(returnInterest);
	}

	public double getRewardAmt() {
		return rewardAmt;
	}

	public long getTime() {
		return time;
	}
	
	public String getType() {
		return type;
	}

	public double getWithdrawAmt() {
		return withdrawAmt;
	}

	public long getYear() {
		return year;
	}
	
	public static InvestRecord fromJson(JSONObject json) {
		InvestRecord record = new InvestRecord();
		// The time key must hold an object: optJSONObject returns null otherwise, and the chained
		// call then throws NullPointerException. Both time and year come from that nested object.
		record.time = json.optJSONObject("time").optLong("time");
		record.year = json.optJSONObject("time").optLong("year");
		json.optJSONObject("time").optLong("month");
		
		record.investAmt = json.optString("investAmt");
		record.returnCapital = json.optString("returnCapital");
		record.returnInterest = json.optString("returnInterest");
		record.expectCapital = json.optString("expectCapital");
		record.expectInterest = json.optString("expectInterest");
		
		record.chargeAmt = json.optDouble("chargeAmt");
		record.withdrawAmt = json.optDouble("withdrawAmt");
		record.rewardAmt = json.optDouble("rewardAmt");
		record.type = json.optString("type");
		record.realExpectCapital = json.optDouble("realExpectCapital");
		record.realExpectInterest = json.optDouble("realExpectInterest");
		return record;
	}
	
}
