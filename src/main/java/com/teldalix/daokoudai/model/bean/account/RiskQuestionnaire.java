/*
 * Reads a user's risk questionnaire result: the risk type, the finish time as a TimestampValue and
 * the questionnaire file path.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风险测评
 *
 */
public class RiskQuestionnaire implements Serializable {
    public String userRiskType;  // 风险类型

    public TimestampValue finishTime;  // 完成时间

    /** 风评问卷文件路径 */
    public String questionnaireFilePath;

    /**
     * 完成时间
     *
     * @return 完成时间
     */
    public TimestampValue getFinishTime() {
        return finishTime;
    }

    /**
     * 风评问卷文件路径
     *
     * @return 风评问卷文件路径
     */
    public String getQuestionnaireFilePath() {
        return questionnaireFilePath;
    }

    /**
     * 风险类型
     *
     * @return 风险类型
     */
    public String getUserRiskType() {
        return userRiskType;
    }

    /**
     * finishTime is required: getJSONObject throws when it is absent or not an object, and the
     * method then returns null instead of a partly filled object. userRiskType and
     * questionnaireFilePath are optional and become empty strings when absent.
     */
    public static RiskQuestionnaire fromJson(JSONObject json) {
        RiskQuestionnaire result = new RiskQuestionnaire();
        try {
            result.userRiskType = json.optString("userRiskType");
            result.finishTime = TimestampValue.fromJson(json.getJSONObject("finishTime"));
            result.questionnaireFilePath = json.optString("questionnaireFilePath");
        } catch (JSONException e) {
            result = null;
            e.printStackTrace();
        }

        return result;
    }
}
