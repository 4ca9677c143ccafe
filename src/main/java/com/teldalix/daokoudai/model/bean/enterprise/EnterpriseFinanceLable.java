/*
 * Pairs a label id with its display name, parsed one at a time by fromJson(JSONObject) or in bulk
 * by fromJson(JSONArray).
 */
package com.teldalix.daokoudai.model.bean.enterprise;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseFinanceLable implements Serializable{
		
		private long  id; 
		private String labelName;
		/**
		 * json must be non-null; an absent id gives 0, and an absent name gives an empty string.
		 */
		public static EnterpriseFinanceLable fromJson(JSONObject json) {
			EnterpriseFinanceLable item = new EnterpriseFinanceLable();
			item.id = json.optLong("id");
			// The display name comes from the fileName key, not from a key named labelName.
			item.labelName = json.optString("fileName");
			return item;		
		}
		public long getId() {
			return id;
		}
		public String getLabelName() {
			return labelName;
		}
		public void setId(long id) {
			this.id = id;
		}
		public void setLabelName(String labelName) {
			this.labelName = labelName;
		}
		
		/**
		 * A null array gives an empty list, but an element that is not an object makes the whole
		 * result null, dropping labels already parsed.
		 */
		public static ArrayList<EnterpriseFinanceLable> fromJson(JSONArray jsonArray) {
			ArrayList<EnterpriseFinanceLable> data = new ArrayList<>();
			if (jsonArray == null) {
				return data;
			}
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					data.add(EnterpriseFinanceLable.fromJson(jsonArray.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return data;
		}
}
