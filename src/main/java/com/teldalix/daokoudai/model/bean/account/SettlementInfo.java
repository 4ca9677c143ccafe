/*
 * Turns the server's settlement result into public fields: cash and remaining amounts, an optional
 * address block, agreement details, a tip text and a list of Debt entries. Each Debt entry starts
 * in an unselected state.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 债权转让交易成功界面的后台数据
 */

public class SettlementInfo implements Serializable {
	public double remainAmt;
	public double cashAmt;
	public String address;
	public String addressName;
	public String mobile;
	public String agreementUrl;
	public String agreementName;
	public boolean onlineCourseFlag;
	public String tipText;
	public ArrayList<Debt> debts = new ArrayList<>();

	public static SettlementInfo fromJson(JSONObject jsonObject) {
		SettlementInfo info = new SettlementInfo();
		info.cashAmt = jsonObject.optDouble("cashAmt");
		// remainAmt is derived rather than read: totalAmt 1000 and cashAmt 300 give 700. A missing
		// key makes optDouble return NaN, so the difference is NaN too.
		info.remainAmt = jsonObject.optDouble("totalAmt") - info.cashAmt;
		info.agreementUrl = jsonObject.optString("agreementUrl");
		info.agreementName = jsonObject.optString("agreementName");
		info.tipText = jsonObject.optString("tipText");
		info.onlineCourseFlag = jsonObject.optBoolean("onlineCourseFlag");

		JSONObject jsonAddr = jsonObject.optJSONObject("address");
		if (jsonAddr != null) {
			info.address = jsonAddr.optString("address");
			info.addressName = jsonAddr.optString("name");
			info.mobile = jsonAddr.optString("mobile");
		}

		JSONArray array = jsonObject.optJSONArray("debts");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				Debt debt = new Debt();
				// Each element must be an object: optJSONObject returns null otherwise, and the
				// chained call then throws NullPointerException.
				debt.enterpriseName = array.optJSONObject(i).optString("enterpriseName");
				debt.projectNo = array.optJSONObject(i).optString("projectNo");
				debt.investTransId = array.optJSONObject(i).optString("investTransId");
				debt.totalDebtAmt = array.optJSONObject(i).optDouble("totalDebtAmt");
				// Every debt starts with its whole amount available, no choice made (index -1) and
				// unchecked. selectType keeps the int default of 0.
				debt.remainingAmt = debt.totalDebtAmt;
				debt.choiceIndex = -1;
				debt.checked = false;
				info.debts.add(debt);
			}
		}
		return info;
	}

	public static class Debt {
		public String enterpriseName;
		public String projectNo;
		public String investTransId;
		public double totalDebtAmt; 		// 总发布债权，固定值
		public double remainingAmt;			// 剩余可用债权
		public int selectType;
		public int choiceIndex;				// 选择的下标，-1 表示未选择
		public boolean checked;				// 是否选中
	}

}
