/*
 * Holds the bank card change state: the overall change status, the pending request's number,
 * status and audit opinion, and whether the account's assets exceed zero. parse fills it from a
 * response, and the two status setters let callers overwrite those values afterwards.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

public class CardChangeStatus  implements Serializable{
    /**
     * 换卡状态
     */
    private String changeCardStatus;

    /**
     * 换卡申请状态
     */
    private String changeStatus;
    /**
     * 申请编号
     */
    private String requestNo;


    /**
     * 总审核失败意见
     */
    private String totalAuditOpinion;


    /**
     * 资产是否大于0
     */
    private boolean assetMoreThanZero;

    public String getChangeStatus() {
        return changeStatus;
    }

    public String getChangeCardStatus() {
        return changeCardStatus;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public String getTotalAuditOpinion() {
        return totalAuditOpinion;
    }

    public boolean isAssetMoreThanZero() {
        return assetMoreThanZero;
    }

    public void setChangeStatus(String changeStatus) {
        this.changeStatus = changeStatus;
    }

    public void setChangeCardStatus(String changeCardStatus) {
        this.changeCardStatus = changeCardStatus;
    }

    public static CardChangeStatus parse(JSONObject obj) {
        CardChangeStatus status = new CardChangeStatus();
        // A null object returns defaults: null strings and false.
        if (obj == null) {
            return status;
        }

        status.assetMoreThanZero = obj.optBoolean("assetMoreThanZero");

        // The request fields come from a nested bankCard object and stay null when it is absent;
        // absent keys inside it become "".
        if (obj.optJSONObject("bankCard") != null) {
            status.requestNo = obj.optJSONObject("bankCard").optString("requestNo");
            status.changeStatus = obj.optJSONObject("bankCard").optString("changeType");
            status.changeStatus = obj.optJSONObject("bankCard").optString("changeStatus");
            status.totalAuditOpinion = obj.optJSONObject("bankCard").optString("totalAuditOpinion");
        }

        // Read from the top level whatever bankCard holds; an absent key becomes "".
        status.changeCardStatus =obj.optString("lmChangeCardStatus");
        return status;

    }


}
