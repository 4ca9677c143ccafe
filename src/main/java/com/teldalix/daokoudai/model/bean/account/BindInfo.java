/*
 * Reads a bound-account record from JSON and keeps the mobile, login name, umpayId and ID card
 * code. The other keys fromJson reads are not stored, so those reads matter only as presence
 * checks for the getString and getBoolean calls.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BindInfo implements Serializable {

    private String bindMobile;
    private String loginName;
    private String umpayId;
    private String idCardCode;

    public String getBindMobile() {
        return bindMobile;
    }

    public String getIdCardCode() {
        return idCardCode;
    }

    public String getLoginName() {
        return loginName;
    }

    /**
     * The getString and getBoolean calls throw JSONException when "id", "bindMobile",
     * "emailActived" or "loginName" is missing or not convertible, and the catch turns that into a
     * null result; the opt reads never throw. A null json also reaches the catch through
     * NullPointerException and returns null. Otherwise the populated instance is returned, whether
     * or not umpayId is empty.
     */
    public static BindInfo fromJson(JSONObject json) {
        BindInfo bindInfo = new BindInfo();
        try {
            json.getString("id");
            bindInfo.bindMobile = json.getString("bindMobile");
            json.optString("bindEmail");
            json.getBoolean("emailActived");
            bindInfo.loginName = json.getString("loginName");
            json.optString("realName");
            bindInfo.umpayId = json.optString("umpayId");
            json.optString("umpayAccountId");
            bindInfo.idCardCode = json.optString("idCardCode");
            json.optString("bankCard");
            json.optString("inviteCode");
            json.optString("headImg");
            json.optString("openAccountStatus",null);
            json.optString("bankCardStatus",null);
            json.optBoolean("shExpressUserTag");

            if (TextUtils.isEmpty(bindInfo.umpayId)) {
                return bindInfo;
            }
        } catch (Exception e) {
            bindInfo = null;
        }
        return bindInfo;
    }
}
