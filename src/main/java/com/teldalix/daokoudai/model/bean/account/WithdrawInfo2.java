/*
 * Parses withdrawal info, meaning the amount that can be withdrawn and an optional bound bank
 * card, and leaves formatting of the amount to StringUtils.formatMoney.
 */
package com.teldalix.daokoudai.model.bean.account;

import com.teldalix.daokoudai.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawInfo2 {
	private double availableWithDrawAmt;//可提现金额
	private BoundBankAccount bankCard;//绑定的银行卡
	
	
	/**
	 * Having no card counts as valid; with a card, the result is the negation of its isUnvalid.
	 */
	public boolean isBankCardValid() {
		return bankCard == null? true : !bankCard.isUnvalid();
	}
	
	public double getAvailableWithDrawAmt() {
		return availableWithDrawAmt;
	}
	
	public String getAvailableWithDrawAmtText() {
		return StringUtils.formatMoney(availableWithDrawAmt);
	}
	
	public BoundBankAccount getBankCard() {
		return bankCard;
	}
	
	
	public static WithdrawInfo2 fromJson(JSONObject json) {
		WithdrawInfo2 info = new WithdrawInfo2();
		// availableWithDrawAmt, minWithdrawAmt and user are read with throwing getters, so a
		// payload lacking any of them makes the method return null, while bankCard is optional.
		// json itself must be non-null.
		try {
			info.availableWithDrawAmt = json.getDouble("availableWithDrawAmt");
			json.getDouble("minWithdrawAmt");
			JSONObject userObj = json.getJSONObject("user");
			BindInfo.fromJson(userObj);
			JSONObject bankCardObj = json.optJSONObject("bankCard");
			if (bankCardObj != null) {
				info.bankCard = BoundBankAccount.fromJson(bankCardObj);
			}
			
		} catch (JSONException e) {
			info = null;
		}
		return info;
	}
	
	
	
	
}
