/*
 * One selectable option, with a number and content, parsed from JSON. It is Serializable so it can
 * be passed whole.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

public class SelectOption implements Serializable{
    /**
     *   'optionNo': 选项编号
     *   'optionContent': 选项内容
     */
    public String optionNo;    //选项编号
    public String optionContent;    //选项内容


    /**
     * A null object gives an option whose fields are null; missing keys give empty strings.
     */
    public static SelectOption fromJson (JSONObject jsonObject) {
        SelectOption vote = new SelectOption();
        if (jsonObject == null) {
            return vote;
        }
        vote.optionContent = jsonObject.optString ("optionContent");
        vote.optionNo = jsonObject.optString ("optionNo");
        return vote;
    }

}
