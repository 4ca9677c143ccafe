/*
 * Holds a project's risk level, guarantor, fund use, picture lists, summary and repayment details.
 * fromJson parses these fully, while fromJsonBasic fills only the two level fields. Display
 * helpers map the ONE to NINE level codes to a star score, a required-capacity text and an index.
 * The static riskTypeCode turns a user's risk-type code or label into one of three int constants.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import com.teldalix.daokoudai.model.PictureInfo;

/**
 * 项目风控信息
 */
public class ProjectRiskInfo implements Serializable {
	
	public static final String HIGH_NET_WORTH = "HIGH_NET_WORTH"; // 合格投资用户风险等级的标签

	private String investProjectRiskLevel;	// 风险等级
	private String rLevel; // R等级
	
	private String guarantor; // 保证方
	private String fundsUse; // 资金用途
	
	private List<PictureInfo> promisePicList; // 诚意承诺函照片
	private List<PictureInfo> guarantyPicList; // 企业担保照片
	
	private String showScale;
	private String summary; // 企业介绍
	private String roleType; // 核心企业角色: CORE 或 SHAREHOLDER
	private String repaymentType; // 还款方式
	
	public ProjectRiskInfo() {
	}
	
	public String getFundsUse() {
		return fundsUse;
	}

	public String getGuarantor() {
		return guarantor;
	}
	public String getSummary() {
		return summary;
	}
	public String getRoleType() {
		return roleType;
	}
	public String getRepaymentType() {
		return repaymentType;
	}
	
	public List<PictureInfo> getGuarantyPicList() {
		return guarantyPicList;
	}

	public String getRiskLevel() {
		return investProjectRiskLevel;
	}
	
	public String getRatingNote() {
		return "星级越高，违约概率越小（内部评级，仅供参考）";
	}

	// 风险等级对应的星级，范围是0.5到5.0，未知等级按5.0计
	public float getRiskScore() {
		// The score equals the riskLevelIndex value times 0.5. For example, "FOUR" gives 2.0, and
		// null or any unmatched code gives 10 times 0.5, which is 5.0.
		if (TextUtils.equals(investProjectRiskLevel, "ONE")) {
			return 0.5f;
		} else if (TextUtils.equals(investProjectRiskLevel, "TWO")) {
			return 1.0f;
		} else if (TextUtils.equals(investProjectRiskLevel, "THREE")) {
			return 1.5f;
		} else if (TextUtils.equals(investProjectRiskLevel, "FOUR")) {
			return 2.0f;
		} else if (TextUtils.equals(investProjectRiskLevel, "FIVE")) {
			return 2.5f;
		} else if (TextUtils.equals(investProjectRiskLevel, "SIX")) {
			return 3.0f;
		} else if (TextUtils.equals(investProjectRiskLevel, "SEVEN")) {
			return 3.5f;
		} else if (TextUtils.equals(investProjectRiskLevel, "EIGHT")) {
			return 4.0f;
		} else if (TextUtils.equals(investProjectRiskLevel, "NINE")) {
			return 4.5f;
		} else {
			return 5.0f;
		}
	}
	
	public String getRiskLevelName() {
		// Only LOW_LEVEL and MID_LEVEL get the low and medium labels. Every other value, including
		// the ONE to NINE codes and null, gets the high label.
		if (TextUtils.equals(investProjectRiskLevel, "LOW_LEVEL")) {
			return "低等风险";
		} else if (TextUtils.equals(investProjectRiskLevel, "MID_LEVEL")) {
			return "中等风险";
		} else {
			return "高等风险";
		}
	}
	
	public List<PictureInfo> getPromisePicList() {
		return promisePicList;
	}

	public String getRiskCapacityText() {
		// ONE through SIX map to the aggressive capacity text, and SEVEN and EIGHT to steady or
		// above. NINE, null and any other value fall through to the conservative-or-above text.
		if (TextUtils.equals(investProjectRiskLevel, "ONE")) {
			return "风险承受能力积极型";
		} else if (TextUtils.equals(investProjectRiskLevel, "TWO")) {
			return "风险承受能力积极型";
		} else if (TextUtils.equals(investProjectRiskLevel, "THREE")) {
			return "风险承受能力积极型";
		} else if (TextUtils.equals(investProjectRiskLevel, "FOUR")) {
			return "风险承受能力积极型";
		} else if (TextUtils.equals(investProjectRiskLevel, "FIVE")) {
			return "风险承受能力积极型";
		} else if (TextUtils.equals(investProjectRiskLevel, "SIX")) {
			return "风险承受能力积极型";
		} else if (TextUtils.equals(investProjectRiskLevel, "SEVEN")) {
			return "风险承受能力稳健型及以上";
		} else if (TextUtils.equals(investProjectRiskLevel, "EIGHT")) {
			return "风险承受能力稳健型及以上";
		} else if (TextUtils.equals(investProjectRiskLevel, "NINE")) {
			
		}
		return "风险承受能力保守型及以上";
	}

	public String getRLevel() {
		return rLevel;
	}

	public boolean isHighNetWorth() {
		// showScale is set only by fromJson, so an object built by fromJsonBasic reports false
		// here.
		return TextUtils.equals(showScale, HIGH_NET_WORTH);
	}

	public static int riskLevelIndex(String level) {
		// Returns 1 to 9 for ONE to NINE, and 10 for anything else including null, so unknown
		// levels rank above every known one.
		if (TextUtils.equals(level, "ONE")) {
			return 1;
		} else if (TextUtils.equals(level, "TWO")) {
			return 2;
		} else if (TextUtils.equals(level, "THREE")) {
			return 3;
		} else if (TextUtils.equals(level, "FOUR")) {
			return 4;
		} else if (TextUtils.equals(level, "FIVE")) {
			return 5;
		} else if (TextUtils.equals(level, "SIX")) {
			return 6;
		} else if (TextUtils.equals(level, "SEVEN")) {
			return 7;
		} else if (TextUtils.equals(level, "EIGHT")) {
			return 8;
		} else if (TextUtils.equals(level, "NINE")) {
			return 9;
		}
		return 10;
	}
	
	public static final int RISK_TYPE_KEEP = 0;
	public static final int RISK_TYPE_STEADY = 1;
	public static final int RISK_TYPE_AGGRESSIVE = 2; // 积极型，也是缺省值
	
	public static int riskTypeCode(String riskType) {
		// Accepts both the English codes and the Chinese labels; for example, "STEADY" and "稳健型"
		// both give 1. Null, empty and unrecognized values all fall back to RISK_TYPE_AGGRESSIVE.
		if (TextUtils.isEmpty(riskType))
			return RISK_TYPE_AGGRESSIVE;
		else if (TextUtils.equals(riskType, "KEEP") || TextUtils.equals(riskType, "保守型"))
			return RISK_TYPE_KEEP;
		else if (TextUtils.equals(riskType, "STEADY") || TextUtils.equals(riskType, "稳健型"))
			return RISK_TYPE_STEADY;
		else
			return RISK_TYPE_AGGRESSIVE;
	}
	
	public static ProjectRiskInfo fromJsonBasic(JSONObject json) {
		ProjectRiskInfo info = new ProjectRiskInfo();
		// A null object yields an instance whose fields are all null, rather than returning null.
		if (json == null) {
			return info;
		}
		try {
			info.investProjectRiskLevel = json.optString("investProjectRiskLevel");
			info.rLevel = json.optString("rLevel");
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (Throwable e) {
			return info;
		}
	}
	
	public static ProjectRiskInfo fromJson(JSONObject json) {
		ProjectRiskInfo info = new ProjectRiskInfo();
		if (json == null) {
			return info;
		}
		try {
			info.investProjectRiskLevel = json.optString("investProjectRiskLevel");
			info.guarantor = json.optString("guarantor");
			info.fundsUse = json.optString("fundsUse");
			
			// PictureInfo.parseList receives null when a picture array is absent.
			info.promisePicList = PictureInfo.parseList(json.optJSONArray("promisePicList"));
			info.guarantyPicList = PictureInfo.parseList(json.optJSONArray("guarantyPicList"));
			info.showScale = json.optString("showScale");
			info.summary = json.optString("summary");
			info.roleType = json.optString("roleType");
			info.repaymentType = json.optString("repaymentType");
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (Throwable e) {
			return info;
		}
	}
	
}
