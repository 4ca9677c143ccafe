/*
 * Builds debt-transfer records from org.json data: fromJsonList walks an array and hands each
 * element to fromJson, which copies a few values onto public fields and returns a blank record or
 * empty list for null input instead of throwing.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoreProjectTransfer {

	public String coreEnterpriseShortName;
	public String projectNo;
	public double capitalAmt;
	public double interestAmt;	
	public double transferredAmt;
	/**
	 * Stays 0 when the payload has no startTime object; otherwise it is taken from that nested
	 * object's time field.
	 */
	public long startTime;//转让开始时间	

	/**
	 * Absent string keys become empty strings, and absent or non-numeric amounts become NaN, as
	 * org.json's opt getters do.
	 */
	public static CoreProjectTransfer fromJson(JSONObject json) {
		CoreProjectTransfer item = new CoreProjectTransfer();
		if (json == null) {
			return item;
		}
		
		item.coreEnterpriseShortName = json.optString("coreEnterpriseShortName");
		item.projectNo = json.optString("projectNo");			
		
		json.optString("baseProjectNo");		
		item.capitalAmt = json.optDouble("capitalAmt");
		item.interestAmt = json.optDouble("interestAmt");
		json.optDouble("balance");
		item.transferredAmt = json.optDouble("transferredAmt");
		
		JSONObject obj = json.optJSONObject("startTime");
		if (obj != null) {
			item.startTime = obj.optLong("time");
		}
		
		obj = json.optJSONObject("endTime");
		if (obj != null) {
			obj.optLong("time");
		}
		json.optString("agreementUrl");
		return item;
	}
	
	public static ArrayList<CoreProjectTransfer> fromJsonList(JSONArray jsonArray) {
		ArrayList<CoreProjectTransfer> items = new ArrayList<>();
		if (jsonArray == null) {
			return items;
		}
		
		for (int i = 0; i < jsonArray.length(); i++) {
			// optJSONObject yields null for an element that is not an object, and fromJson turns
			// that into a blank record, so the list length always equals the array length.
			items.add(CoreProjectTransfer.fromJson(jsonArray.optJSONObject(i)));
		}
		
		return items;
	}
	
	
}
