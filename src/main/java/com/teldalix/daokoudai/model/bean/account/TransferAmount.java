/*
 * Holds the amounts and price bounds of a debt transfer, filled from JSON by fromJson, while the
 * agreement flag is filled separately by setAcceptTransferAgreement, so both calls are needed to
 * set every field.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 债转相关信息
 */
public class TransferAmount implements Serializable {
	private String /*转让手续费*/ transferServiceFeeAmt;
	private String /*转让本金*/ transferCapitalAmt; 
	private String /*转让利息*/ transferInterestAmt;
	private String /*最低转让价*/ minTransferPrice;
	private String /*最高转让价*/ maxTransferPrice;
	private double /*百分比*/ reminderRatio;
	private boolean acceptTransferAgreement;
	public String getMaxTransferPrice() {
		return maxTransferPrice;
	}
	public String getMinTransferPrice() {
		return minTransferPrice;
	}
	/**
	 * A stored 0 maps to 0.6, and any other value, for example 0.8, is returned unchanged.
	 */
	public double getReminderRatio() {
		// 未设置时默认 0.6
		return reminderRatio == 0 ? 0.6 : reminderRatio;
	}
	public String getTransferCapitalAmt() {
		return transferCapitalAmt;
	}
	public String getTransferInterestAmt() {
		return transferInterestAmt;
	}
	public String getTransferServiceFeeAmt() {
		return transferServiceFeeAmt;
	}
	public boolean isAcceptTransferAgreement() {
		return acceptTransferAgreement;
	}
	
	
	/**
	 * json must be non-null. Fees and prices stay as strings, with absent keys giving empty
	 * strings, and acceptTransferAgreement is left false.
	 */
	public static TransferAmount fromJson(JSONObject json) {
		TransferAmount info = new TransferAmount();
		info.transferServiceFeeAmt = json.optString("transferServiceFeeAmt");
		info.transferCapitalAmt = json.optString("transferCapitalAmt");
		info.transferInterestAmt = json.optString("transferInterestAmt");
		info.minTransferPrice = json.optString("minTransferPrice");
		info.maxTransferPrice = json.optString("maxTransferPrice");
		info.reminderRatio = json.optDouble("reminderRatio");
		return info;
	}
	/**
	 * Reads the flag from the object passed in; an absent key or a value other than true gives
	 * false.
	 */
	public void setAcceptTransferAgreement(JSONObject json) {
		acceptTransferAgreement = json.optBoolean("acceptTransferAgreement");
	}
	
}
