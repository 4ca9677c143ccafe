/*
 * Describes a transfer product parsed at two depths: fromJson takes only the name, enterprise id,
 * price type and rate, while fromDetailJson also fills the three reminder texts and the deal list
 * built by PriceStat.parseList. The two factories read the enterprise id from different keys,
 * enterpriseId and coreEnterpriseId, so the factory a caller picks decides which key must be
 * present. Products made by fromJson keep null reminder texts and a null deal list.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class TransferProduct implements Serializable {
	private String name;
	private String enterpriseId;
	private String priceType;
	private String priceRate;

	private ArrayList<PriceStat> transferDealInfoList;
	private String priceReminder;
	private String rateReminder;
	private String timeReminder;
	public String getEnterpriseId() {
		return enterpriseId;
	}
	public String getName() {
		return name;
	}
	public ArrayList<PriceStat> getTransferDealInfoList() {
		return transferDealInfoList;
	}
	public String getPriceRate() {
		return priceRate;
	}
	public String getPriceReminder() {
		return priceReminder;
	}
	public String getPriceType() {
		return priceType;
	}
	public String getRateReminder() {
		return rateReminder;
	}
	public String getTimeReminder() {
		return timeReminder;
	}
	
	
	/**
	 * 只解析基本信息，企业id取自 enterpriseId
	 */
	public static TransferProduct fromJson(JSONObject json) {
		// A null json gives a product with every field null instead of throwing.
		TransferProduct item = new TransferProduct();
		if (json == null) {
			return item;
		}
		item.name = json.optString("name");
		item.enterpriseId = json.optString("enterpriseId");
		item.priceType = json.optString("priceType");
		item.priceRate = json.optString("priceRate");
		return item;
	}
	
	/**
	 * 解析基本信息、提醒和成交记录，企业id取自 coreEnterpriseId
	 */
	public static TransferProduct fromDetailJson(JSONObject json) {
		// Unlike fromJson there is no null check here, so json must be non-null; absent text keys
		// become empty strings.
		TransferProduct item = new TransferProduct();
		item.name = json.optString("name");
		item.enterpriseId = json.optString("coreEnterpriseId");
		item.priceType = json.optString("priceType");
		item.priceRate = json.optString("priceRate");
		item.priceReminder = json.optString("priceReminder");
		item.rateReminder = json.optString("rateReminder");
		item.timeReminder = json.optString("timeReminder");
		// optJSONArray yields null when the key is absent or not an array; what that null turns
		// into is up to PriceStat.parseList.
		item.transferDealInfoList = PriceStat.parseList(json.optJSONArray("transferDealInfoList"));
		return item;
	}
}
