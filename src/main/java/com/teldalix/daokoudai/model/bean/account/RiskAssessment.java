/*
 * Parses a user's risk questionnaire result: its type, finish and expiry times, validity,
 * remaining retakes, document path and past answers. getRiskStatus then summarizes the result.
 * hasRiskType is set only in fromJson, from whether the type string is non-empty, and
 * getRiskStatus reads it together with answerValid.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风险评测
 */

public class RiskAssessment implements Serializable {

	private String userRiskType;
	private boolean hasRiskType; // 是否完成了测评
	private TimestampValue finishTime; // 提交成功作答的时间
	private DateValue expireTime; // 过期日期
	private boolean answerValid; // 是否还在有效期内
	private String answerOfNumberFive; // 第五题的答案
	private int remainTimes; // 可以修改测评的次数
	private String riskRevealFilePath; // 风险揭示书的下载路径
	private String notInvolvedReminder; // “风险因素及其产生的影响”
	private ArrayList<RiskQuestionnaire> historyAnswers; // 测评历史记录
	private String name; // 测评对象的名称

	public RiskAssessment() {
	}

	public boolean isAnswerValid() {
		return answerValid;
	}

	public String getAnswerOfNumberFive() {
		return answerOfNumberFive;
	}

	public DateValue getExpireTime() {
		return expireTime;
	}

	public TimestampValue getFinishTime() {
		return finishTime;
	}

	public ArrayList<RiskQuestionnaire> getHistoryAnswers() {
		return historyAnswers;
	}

	public String getNotInvolvedReminder() {
		return notInvolvedReminder;
	}

	public int getRemainTimes() {
		return remainTimes;
	}

	public String getRiskRevealFilePath() {
		return riskRevealFilePath;
	}

	public String getUserRiskType() {
		return userRiskType;
	}

	public String getName() {
		return name;
	}

	public boolean hasRiskTypeSet() {
		return hasRiskType;
	}

	public static RiskAssessment fromJson(JSONObject json) {
		// A null object returns null rather than an empty instance. getRiskStatus maps that null
		// to NONE.
		if (json == null) {
			return null;
		}
		RiskAssessment risk = new RiskAssessment();
		try {
			risk.userRiskType = json.optString("userRiskType");
			risk.name = json.optString("name");
			risk.finishTime = TimestampValue.fromJson(json.optJSONObject("finishTime"));
			risk.expireTime = DateValue.fromJson(json.optJSONObject("expireTime"));
			risk.answerValid = json.optBoolean("answerValid");
			risk.answerOfNumberFive = json.optString("answerOfNumberFive");
			risk.remainTimes = json.optInt("remainTimes");
			risk.riskRevealFilePath = json.optString("riskRevealFilePath");
			risk.notInvolvedReminder = json.optString("notInvolvedReminder");
			JSONArray answers = json.optJSONArray("historyAnswers");
			// The history list is created whenever parsing reaches this point. Entries for which
			// RiskQuestionnaire.fromJson returns null are skipped.
			risk.historyAnswers = new ArrayList<RiskQuestionnaire>();
			if (answers != null) {
				for (int i = 0; i < answers.length(); i++) {
					RiskQuestionnaire e = RiskQuestionnaire.fromJson(answers.getJSONObject(i));
					if (e != null) {
						risk.historyAnswers.add(e);
					}
				}
			}

			// optString turns a missing key into an empty string, so an absent userRiskType marks
			// the assessment as not taken.
			if (TextUtils.isEmpty(risk.userRiskType))
				risk.hasRiskType = false;
			else
				risk.hasRiskType = true;

			return risk;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Throwable e) {
			return risk;
		}
	}

	// 风险测评的状态。"NONE": 没有做风险测评，"OVERDUE": 风险评测逾期，需要重做，否则为用户的风险类型
	public static String getRiskStatus(RiskAssessment risk) {
		// The checks run in order, so a user with no risk type gets NONE even when answerValid is
		// also false. For example, type STEADY with answerValid false gives OVERDUE, and with
		// answerValid true gives STEADY.
		if (risk == null) {
			return "NONE";
		} else {
			if (!risk.hasRiskTypeSet()) {
				return "NONE";
			} else if (!risk.isAnswerValid()) {
				return "OVERDUE";
			} else {
				return risk.getUserRiskType();
			}
		}
	}
}
