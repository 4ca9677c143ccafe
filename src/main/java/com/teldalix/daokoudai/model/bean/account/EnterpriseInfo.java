/*
 * Maps an enterprise record from JSON, either singly or from an array: its contacts, registered
 * capital, recommendation time, status, stage and follower details. fromJsonArray feeds each array
 * element through fromJson. Both methods accept null input, returning an empty object or an empty
 * list.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseInfo {
	
	private String enterpriseName;
	private String enterpriseContacts;
	private String contactsMobile;
	private String registerCapital;
	private long recommendTime;
	private String status;
	private String legalPerson;
	private String stage;
	
	private String followerName, followerMobile;

	public String getContactsMobile() {
		return contactsMobile;
	}

	public String getEnterpriseContacts() {
		return enterpriseContacts;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public String getFollowerMobile() {
		return followerMobile;
	}

	public String getFollowerName() {
		return followerName;
	}

	public String getLegalPerson() {
		return legalPerson;
	}

	public long getRecommendTime() {
		return recommendTime;
	}

	public String getRegisterCapital() {
		return registerCapital;
	}

	public String getStage() {
		return stage;
	}

	public String getStatus() {
		return status;
	}

	public static EnterpriseInfo fromJson(JSONObject json) {
		EnterpriseInfo info = new EnterpriseInfo();
		// A null object yields an instance whose string fields are null and whose recommendTime is
		// 0, instead of the empty strings optString would give.
		if (json == null) {
			return info;
		}
		info.enterpriseName = json.optString("enterpriseName");
		info.enterpriseContacts = json.optString("enterpriseContacts");
		info.contactsMobile = json.optString("contactsMobile");
		json.optString("contactsDuty");
		
		info.registerCapital = json.optString("registerCapital");
		// recommendTime arrives as a nested object. Only its time field is kept, and the field
		// stays 0 when the object is absent.
		if (json.optJSONObject("recommendTime") != null) {
			info.recommendTime = json.optJSONObject("recommendTime").optLong("time");
		}
		
		info.legalPerson = json.optString("legalPerson");
		info.stage = json.optString("stage");
		
		info.status = json.optString("status");
		
		info.followerName = json.optString("followerName");
		info.followerMobile = json.optString("followerMobile");
		return info;
	}
	
	public static ArrayList<EnterpriseInfo> fromJsonArray(JSONArray array) {
		ArrayList<EnterpriseInfo> items = new ArrayList<EnterpriseInfo>();
		if (array == null) {
			return items;
		}
		// getJSONObject throws on an element that is not an object. The catch sits outside the
		// loop, so parsing stops at that element and the items read so far are returned; for
		// example, [obj, 5, obj] gives a list of one.
		try {
			for (int i = 0; i < array.length(); i++) {
				items.add(fromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}
}
