/*
 * Converts network-speed records between JSON text and objects. Parsing runs parseList, then
 * fromJsonList, then fromJson, with org.json doing the reading, while toJsonString goes the other
 * way through fastjson, which reads each bean through its getters. All eight values are strings
 * copied as they arrive, so no time or speed is parsed or checked here.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网速记录<br/>
 */
public class NetSpeedRecord {
	private String time;
	private String orderNo;
	private String dkdNetSpeed;
	private String shNetSpeed;
	private String dkdStartTime;
	private String dkdEndTime;
	private String shStartTime;
	private String shEndTime;
	
	
	
	
	
	
	/**
	 * Returns null, not an empty list, when the text is null or empty, when it is not a JSON
	 * array, and when any element is not an object, so callers must check for null.
	 */
	public static ArrayList<NetSpeedRecord> parseList(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return fromJsonList(new JSONArray(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getDkdEndTime() {
		return dkdEndTime;
	}
	
	public String getDkdNetSpeed() {
		return dkdNetSpeed;
	}
	
	public String getDkdStartTime() {
		return dkdStartTime;
	}
	
	public String getOrderNo() {
		return orderNo;
	}
	
	public String getShEndTime() {
		return shEndTime;
	}
	
	public String getShNetSpeed() {
		return shNetSpeed;
	}
	
	public String getShStartTime() {
		return shStartTime;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setDkdEndTime(String dkdEndTime) {
		this.dkdEndTime = dkdEndTime;
	}
	
	public void setDkdNetSpeed(String dkdNetSpeed) {
		this.dkdNetSpeed = dkdNetSpeed;
	}
	
	public void setDkdStartTime(String dkdStartTime) {
		this.dkdStartTime = dkdStartTime;
	}
	
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	public void setShEndTime(String shEndTime) {
		this.shEndTime = shEndTime;
	}
	
	public void setShNetSpeed(String shNetSpeed) {
		this.shNetSpeed = shNetSpeed;
	}
	
	public void setShStartTime(String shStartTime) {
		this.shStartTime = shStartTime;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	/**
	 * json must be non-null; keys that are absent come back as empty strings from optString, so
	 * this method leaves no field null.
	 */
	public static NetSpeedRecord fromJson(JSONObject json) {
		NetSpeedRecord netSpeedRecord = new NetSpeedRecord();
		netSpeedRecord.time = json.optString("time");
		netSpeedRecord.orderNo = json.optString("orderNo");
		netSpeedRecord.dkdNetSpeed = json.optString("dkdNetSpeed");
		netSpeedRecord.shNetSpeed = json.optString("shNetSpeed");
		netSpeedRecord.dkdStartTime = json.optString("dkdStartTime");
		netSpeedRecord.dkdEndTime = json.optString("dkdEndTime");
		netSpeedRecord.shStartTime = json.optString("shStartTime");
		netSpeedRecord.shEndTime = json.optString("shEndTime");		
		return netSpeedRecord;
	}
	
	/**
	 * A null array gives an empty list, but an element that is not a JSON object makes
	 * getJSONObject throw, and the whole call then returns null, dropping records already parsed.
	 */
	public static ArrayList<NetSpeedRecord> fromJsonList(JSONArray jsonArray) {
		ArrayList<NetSpeedRecord> data = new ArrayList<>();
		if (jsonArray != null)
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					NetSpeedRecord netSpeedRecord = NetSpeedRecord.fromJson(jsonArray.getJSONObject(i));
					if (netSpeedRecord != null) {
						data.add(netSpeedRecord);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		return data;
	}
	
	/**
	 * Property names come from the getters, for example getDkdNetSpeed gives dkdNetSpeed, which
	 * match the keys fromJson reads, so parseList can read this output back.
	 */
	public static String toJsonString(ArrayList<NetSpeedRecord> records) {
		return JSON.toJSONString(records);		
	}
}
