/*
 * Builds risk-questionnaire questions from a JSON array. parseList walks the array, copies each
 * question's number and text, and turns every entry of its optionList into a SelectOption, keeping
 * the original order.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 风险测评问卷的一道题
 */
public class RiskQuestion implements Serializable {

    public String questionNo;    // 题目编号
    public String content;       // 题目内容
    /**
     * Initialized inline, so options is an empty list, not null, for a question that has no
     * optionList.
     */
    public ArrayList<SelectOption> options = new ArrayList<>();    // 选项

    /**
     * Null input gives an empty list. Non-object elements are skipped.
     */
    public static ArrayList<RiskQuestion> parseList(JSONArray array) {
        ArrayList<RiskQuestion> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            RiskQuestion question = new RiskQuestion();
            question.questionNo = obj.optString("questionNo");
            // The text comes from the "questionContent" key, not "content".
            question.content = obj.optString("questionContent");
            JSONArray options = obj.optJSONArray("optionList");
            if (options != null) {
                for (int j = 0; j < options.length(); j++) {
                    // optJSONObject gives null for a non-object entry, and that null goes to
                    // SelectOption.fromJson unchecked. Unlike outer elements, such an entry is not
                    // skipped.
                    question.options.add(SelectOption.fromJson(options.optJSONObject(j)));
                }
            }
            list.add(question);
        }
        return list;
    }
}
