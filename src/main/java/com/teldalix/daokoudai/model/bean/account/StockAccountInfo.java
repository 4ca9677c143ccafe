/*
 * Holds stock-account status and invitation data read only from xw-prefixed keys, unlike
 * AccountActivation, which starts from lm keys and switches to xw keys only when xwStockUser is
 * present.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

public class StockAccountInfo implements Serializable {
    public boolean stockUser;
    public String openAccountStatus;
    public String activateStatus;
    public String unbindStatus;
    /**
     * 推广模板
     */
    public String inviteTemplate;
    /**
     * 邀请链接
     */
    public String inviteUrl;


    public static StockAccountInfo parse(JSONObject obj) {
       StockAccountInfo activation = new StockAccountInfo();
       // A null object leaves every string null and stockUser false; otherwise absent keys become
       // "" and false.
       if(obj == null){
           return activation;
       }
       String userAct = obj.optString("lmUserActivateWay");

       activation.inviteTemplate = obj.optString("inviteTemplate");
       activation.inviteUrl = obj.optString("inviteUrl");

        activation.openAccountStatus = obj.optString("xwOpenAccountStatus");
        activation.activateStatus = obj.optString("xwActivateStatus");
        activation.stockUser = obj.optBoolean("xwStockUser");
        activation.unbindStatus = obj.optString("xwUnBindStatus");
       return activation;
    }
}
