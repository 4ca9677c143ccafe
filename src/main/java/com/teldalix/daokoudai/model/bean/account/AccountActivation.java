/*
 * Holds a user's account activation state parsed from JSON and converts it into an OpenAccountInfo
 * form. parse reads the lm-prefixed keys first, then replaces most of them with xw-prefixed values
 * when an xwStockUser value is present.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 账户激活状态
 */

public class AccountActivation implements Serializable {
    private boolean stockUser;
    private String openAccountStatus;
    private String activateStatus;
    private String userActivateWay;
    private String unbindStatus;


    public String getUnbindStatus() {
        return unbindStatus;
    }

    /**
     * Copies each field across; stockUser is passed on as text, so true becomes "true".
     */
    public OpenAccountInfo toActivationForm() {
        OpenAccountInfo info = new OpenAccountInfo();
        info.setLmOpenAccountStatus(openAccountStatus);
        info.setStockUser(stockUser + "");
        info.setLmActivateStatus(activateStatus);
        info.setLmUserActivateWay(userActivateWay);
        info.setLmUnBindStatus(unbindStatus);
        return info;
    }

    public static AccountActivation parse(JSONObject obj) {
        AccountActivation activation = new AccountActivation();
        // A null object yields an instance with every field at its default: false and null
        // strings.
        if(obj == null){
            return activation;
        }

        activation.stockUser = obj.optBoolean("stockUser");
        activation.openAccountStatus = obj.optString("lmOpenAccountStatus");
        activation.activateStatus = obj.optString("lmActivateStatus");
        activation.userActivateWay = obj.optString("lmUserActivateWay");
        activation.unbindStatus = obj.optString("lmUnBindStatus");

        // 存在xw字段时以xw字段为准
        if(!TextUtils.isEmpty(obj.optString("xwStockUser"))){
            activation.stockUser = obj.optBoolean("xwStockUser");
            activation.openAccountStatus = obj.optString("xwOpenAccountStatus");
            activation.activateStatus = obj.optString("xwActivateStatus");
            activation.unbindStatus = obj.optString("xwUnBindStatus");
        }
        return activation;
    }
}
