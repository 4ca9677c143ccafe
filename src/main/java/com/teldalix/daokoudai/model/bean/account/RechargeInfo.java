/*
 * Holds a bound bank card's available balance, minimum recharge amount, limits, icon and reminder
 * text from JSON, and renders the amounts as text. The limits are shown in units of 10000 followed
 * by 万.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.math.BigDecimal;

import org.json.JSONObject;

import com.teldalix.daokoudai.util.StringUtils;

/**
 * 圈存：银行开户的绑定银行卡信息
 */
public class RechargeInfo {

	private double availableAmt; // 可用金额
	private double minChargeAmt; // 单次充值的最小额度
	private String bankName; // 银行名称
	private BankCardNo bankcard;
	private double singlePenLimit; // 单笔限额
	private double dayTopLimit; // 单日限额
	private double monthTopLimit; // 单月限额
	private String bankIcon; // 银行图标
	private String customerReminder; // “温馨提示”窗口内容

	public RechargeInfo() {
	}

	/**
	 * json must be non-null. The single, daily and monthly limits default to 0.0 when absent.
	 */
	public static RechargeInfo fromJson(JSONObject json) {
		RechargeInfo item = new RechargeInfo();
		item.availableAmt = json.optDouble("availableAmt");
		item.minChargeAmt = json.optDouble("minChargeAmt");
		item.bankName = json.optString("bankName");
		// The nested bankcard object is passed to BankCardNo.fromJson, which receives null when
		// the key is absent.
		item.bankcard = BankCardNo.fromJson(json.optJSONObject("bankcard"));
		item.singlePenLimit = json.optDouble("singlePenLimit", 0.0);
		item.dayTopLimit = json.optDouble("dayTopLimit", 0.0);
		item.monthTopLimit = json.optDouble("monthTopLimit", 0.0);
		item.bankIcon = json.optString("bankIcon");
		item.customerReminder = json.optString("customerReminder");
		return item;
	}

	public String getBankIcon() {
		return bankIcon;
	}

	public String getBankName() {
		return bankName;
	}

	public BankCardNo getBankCard() {
		return bankcard;
	}

	public String getCustomerReminder() {
		return customerReminder;
	}

	public String getDayTopLimitText() {
		// setScale(0) with no rounding mode needs a whole-number limit; otherwise it throws
		// ArithmeticException. The result is then divided exactly by 10000, so 50000.0 gives "5万"
		// and 5000.0 gives "0.5万".
		return new BigDecimal(dayTopLimit).setScale(0)
				.divide(new BigDecimal("10000"))
				+ "万";
	}

	public double getMinChargeAmt() {
		return minChargeAmt;
	}

	public String getMinChargeAmtText() {
		return StringUtils.formatDouble(minChargeAmt);
	}

	public String getMonthTopLimitText() {
		// Zero, which is also the default for a missing key, returns "0万" directly. Other values
		// go through the same conversion as getDayTopLimitText.
		if (monthTopLimit == 0.0)
			return "0万";
		return new BigDecimal(monthTopLimit).setScale(0)
				.divide(new BigDecimal("10000"))
				+ "万";
	}

	public double getSinglePenLimit() {
		return singlePenLimit;
	}

	public String getSinglePenLimitText() {
		return new BigDecimal(singlePenLimit).setScale(0)
				.divide(new BigDecimal("10000"))
				+ "万";
	}

	public String getAvailableAmtText() {
		return StringUtils.formatMoney(availableAmt);
	}
}
