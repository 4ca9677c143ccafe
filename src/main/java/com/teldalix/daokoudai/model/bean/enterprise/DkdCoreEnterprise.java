/*
 * Represents a core enterprise shown in lists, with parsing from JSON and two in-memory filters.
 * fromJson(JSONArray) builds the list, and filter and filterForTag each return a new list drawn
 * from it, matching by name substring and by exact label, without changing the input.
 * shareTitleSub is never set by parsing, only through its setter.
 */
package com.teldalix.daokoudai.model.bean.enterprise;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DkdCoreEnterprise implements Serializable {
	private int /*企业id*/ enterpriseInfoId;
	private String /*小图地址*/ logo;
	private String /*大图地址*/ logoBig;
	private String /*主标题*/ shareTitleMain;
	private String shareTitleSub;
	private String /*名字*/ shortName;
	private String /*h5链接*/ url;
	private String /*企业标签*/ labels;
	/**
	 * json must be non-null. The payload's mainTitle lands in shareTitleMain, and absent keys give
	 * empty strings and an id of 0.
	 */
	public static DkdCoreEnterprise fromJson(JSONObject json) {
		DkdCoreEnterprise item = new DkdCoreEnterprise();
		item.enterpriseInfoId = json.optInt("enterpriseInfoId");
		item.logo = json.optString("logo");
		item.logoBig = json.optString("logoBig");
		item.shortName = json.optString("shortName");	
		item.url = json.optString("url");
		item.shareTitleMain = json.optString("mainTitle");
		item.labels = json.optString("labels");
		return item;		
	}
	
	/**
	 * A null or empty filter returns an empty list, not the whole input. Matching is a
	 * case-sensitive substring test on shortName, so "abc" matches "xabcx" but not "ABC".
	 */
	public static ArrayList<DkdCoreEnterprise> filter(ArrayList<DkdCoreEnterprise> data, String filter) {
		ArrayList<DkdCoreEnterprise> filteredData = new ArrayList<>();
		if (data == null || TextUtils.isEmpty(filter)) { //过滤掉空字符串
			return filteredData;
		}else{
			for(DkdCoreEnterprise enterprise : data){
				// shortName must be non-null, which holds for objects from fromJson but not
				// necessarily for ones built through setters.
				if(enterprise.getShortName().contains(filter)){//返回匹配的list
					filteredData.add(enterprise);
				}
			}
		}
		
		return filteredData;
	}
	/**
	 * Labels are one ;-separated string compared piece by piece. For example, labels "food;tech"
	 * match tag "tech" but not "tec", and tag "food;tech" matches nothing because the labels are
	 * split first.
	 */
	public static ArrayList<DkdCoreEnterprise> filterForTag(ArrayList<DkdCoreEnterprise> data, String tag) {
		ArrayList<DkdCoreEnterprise> filteredData = new ArrayList<>();
		if (data == null || TextUtils.isEmpty(tag)) { //过滤掉空字符串
			return filteredData;
		}else{
			for(DkdCoreEnterprise enterprise : data){
				if(enterprise.getLabels().contains(";")){
					String[] temp = enterprise.getLabels().split(";");
					for(String str : temp) {
						if(TextUtils.equals(str, tag)){
							filteredData.add(enterprise);
							// Stops after the first hit, so repeated labels such as "tech;tech"
							// add the enterprise only once.
							break;
						}
					}
					
				}else{
					// With no separator, the whole labels string must equal the tag, so "tech"
					// matches only "tech".
					if(TextUtils.equals(enterprise.getLabels(), tag)){
						filteredData.add(enterprise);
					}
				}
			}
		}
		
		return filteredData;
	}
	
	/**
	 * A null array gives an empty list, and any element that is not an object makes the whole
	 * result null.
	 */
	public static ArrayList<DkdCoreEnterprise> fromJson(JSONArray jsonArray) {
		ArrayList<DkdCoreEnterprise> data = new ArrayList<>();
		if (jsonArray == null) {
			return data;
		}
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				data.add(DkdCoreEnterprise.fromJson(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}
	
	
	
	public int getEnterpriseInfoId() {
		return enterpriseInfoId;
	}
	
	public String getLabels() {
		return labels;
	}
	
	public String getLogo() {
		return logo;
	}
	
	public String getLogoBig() {
		return logoBig;
	}
	
	public String getShareTitleMain() {
		return shareTitleMain;
	}
	
	public String getShareTitleSub() {
		return shareTitleSub;
	}
	
	public String getShortName() {
		return shortName;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setEnterpriseInfoId(int enterpriseInfoId) {
		this.enterpriseInfoId = enterpriseInfoId;
	}
	
	public void setLabels(String labels) {
		this.labels = labels;
	}
	
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	public void setLogoBig(String logoBig) {
		this.logoBig = logoBig;
	}
	
	public void setShareTitleMain(String shareTitleMain) {
		this.shareTitleMain = shareTitleMain;
	}
	
	public void setShareTitleSub(String shareTitleSub) {
		this.shareTitleSub = shareTitleSub;
	}
	
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
}
