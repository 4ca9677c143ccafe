/*
 * Models one investment held by a user, built from JSON by fromJson, or in bulk by fromJsonList.
 * There are no setters: fields are written only while parsing and are then exposed through
 * getters, so each instance is a snapshot of one server record. The two repay timestamps are
 * declared near the bottom but are filled in fromJson like the rest, from nested objects' time
 * fields.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInvestment {
	private String /*企业名字*/entName;
	private String /*项目编号*/projectNo;
	private int /*期限*/ dueTime;
	private String /*限期单位（月, 日）*/ dueTimeUnit;
	private int /*到期还款总期数*/ returnTotalNum;
	private int /*已还款的次数*/ num;
	
	private String /*剩余本金*/ holdingPrincipal;
	private String /*年利率*/ ratePerYear;
	private String /*项目投资状态*/ investProjectStatus;
	private String /*项目还款状态*/projectPaybackStatus;
	private String /*项目种类*/projectType;
	
	private int deferDueTime; //延期时间
	private String deferReason;//延期理由
	
	private String transId;//衍生产品交易id
	private boolean transferProject;// 是否为可以转让的类型
	
	private String expectProfitAmt;//预期收益

	private String interestRateHikeDesc;//加息

	private boolean completeGathering;

	public int getDeferDueTime() {
		return deferDueTime;
	}

	public String getDeferReason() {
		return deferReason;
	}

	public int getDueTime() {
		return dueTime;
	}

	public String getDueTimeUnit() {
		return dueTimeUnit;
	}

	public String getEntName() {
		return entName;
	}

	public String getExpectProfitAmt() {
		return expectProfitAmt;
	}

	public String getHoldingPrincipal() {
		return holdingPrincipal;
	}

	public String getInterestRateHikeDesc() {
		return interestRateHikeDesc;
	}

	public String getInvestProjectStatus() {
		return investProjectStatus;
	}

	public int getNum() {
		return num;
	}
	
	public String getProjectNo() {
		return projectNo;
	}
	
	public String getProjectPaybackStatus() {
		return projectPaybackStatus;
	}

	public String getProjectType() {
		return projectType;
	}

	public String getRatePerYear() {
		return ratePerYear;
	}

	public int getReturnTotalNum() {
		return returnTotalNum;
	}

	public String getTransId() {
		return transId;
	}

	public boolean isTransferProject() {
		return transferProject;
	}
	
	
	/**
	 * A null json returns an instance with every field at its default: null strings, 0 numbers and
	 * false flags. A non-null json with absent keys instead gives empty strings, 0 and false
	 * through the opt getters.
	 */
	public static UserInvestment fromJson(JSONObject json) {
		UserInvestment item = new UserInvestment();
		if (json == null) {
			return item;
		}
		json.optString("projectName");
		item.entName = json.optString("entName");
		item.projectNo = json.optString("projectNo");
		
		// optInt also converts numeric strings, so "6" becomes 6; an absent or non-numeric value
		// gives 0.
		item.dueTime = json.optInt("dueTime");
		item.deferDueTime = json.optInt("deferDueTime");
		item.deferReason = json.optString("deferReason");
		item.dueTimeUnit = json.optString("dueTimeUnit");
		item.returnTotalNum = json.optInt("returnTotalNum");
		item.num = json.optInt("num");
		json.optString("returnAmt");
		json.optString("investingCapitalAmt");
		item.holdingPrincipal = json.optString("holdingPrincipal");
		item.ratePerYear = json.optString("ratePerYear");
		item.investProjectStatus = json.optString("investProjectStatus");
		item.projectPaybackStatus = json.optString("projectPaybackStatus");
		item.projectType = json.optString("projectType");
		json.optString("financingOriginDesc");
		JSONObject obj = json.optJSONObject("nextReturnDate");
		if (obj != null) {
			obj.optLong("time");
		}
		item.transId = json.optString("transId");
		// optBoolean accepts true or the string "true" in any case; anything else, including an
		// absent key, gives false.
		item.transferProject = json.optBoolean("transferProject");
		json.optString("transferStatus");
		item.expectProfitAmt = json.optString("expectProfitAmt");
		item.interestRateHikeDesc = json.optString("interestRateHikeDesc");

		// Both repay times stay 0 unless the payload nests an object that carries a time field; a
		// plain number under these keys is ignored because optJSONObject returns null for it.
		obj = json.optJSONObject("repayStartTime");
		if (obj != null) {
			item.repayStartTime = obj.optLong("time");
		}

		obj = json.optJSONObject("repayEndTime");
		if (obj != null) {
			item.repayEndTime = obj.optLong("time");
		}
		
		item.completeGathering = json.optBoolean("completeGathering");
		return item;
	}
	
	/**
	 * A null array gives an empty list. The try wraps the whole loop, so the first element that is
	 * not an object stops parsing: records before it are kept, the rest are dropped, and the
	 * partial list is returned rather than null.
	 */
	public static ArrayList<UserInvestment> fromJsonList(JSONArray cashFlows) {
		ArrayList<UserInvestment> items = new ArrayList<>();
		if (cashFlows == null) {
			return items;
		}
		try {
			for (int i = 0; i < cashFlows.length(); i++) {
				JSONObject json = cashFlows.getJSONObject(i);
				UserInvestment item = fromJson(json);
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	public boolean isCompleteGathering() {
		return completeGathering;
	}
	
	/**
	 * Both stay 0 when the matching nested object was absent from the payload.
	 */
	private long repayStartTime;
	private long repayEndTime;
	
	public long getRepayEndTime() {
		return repayEndTime;
	}
	
	public long getRepayStartTime() {
		return repayStartTime;
	}
	
}
