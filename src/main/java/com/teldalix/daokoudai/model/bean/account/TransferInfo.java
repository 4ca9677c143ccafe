/*
 * Reads a transfer's fee and arrival amounts as doubles, and keeps the deal and transfer amounts
 * as raw JSON objects.
 */
package com.teldalix.daokoudai.model.bean.account;

import org.json.JSONObject;

/**
 * 转账的费用与金额信息
 */
public class TransferInfo {
	
	// 交易的费用信息
	public double transferFeeAmt, arriveAmt;
	public JSONObject dealAmt, transferAmt;
	
	public static TransferInfo fromJson(JSONObject json) {
		TransferInfo info = new TransferInfo();
		// A null object leaves both doubles at 0.0 and both objects null.
		if (json == null) {
			return info;
		}
		info.transferFeeAmt = json.optDouble("transferFeeAmt");
		info.arriveAmt = json.optDouble("arriveAmt");
		info.dealAmt = json.optJSONObject("dealAmt");
		info.transferAmt = json.optJSONObject("transferAmt");
		return info;
	}

}
