/*
 * Describes a user's account-opening state: open and bank-card status, ID image approval results,
 * a risk assessment, and a set of custody statuses with lm-prefixed names. Four factories parse
 * different subsets of the same JSON shape, and each leaves the fields it skips at null or false.
 * When "xwStockUser" is non-empty, each parser that reads the custody statuses takes stock user,
 * open, activate and unbind status from the xw-prefixed keys instead, while lmUserActivateWay
 * still comes from the lm key. The Handling/Failed/Success helpers and needsIdentityReview derive
 * booleans from these strings.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class OpenAccountInfo implements Serializable {
    private String openAccountStatus;
    private String occupationName;
    private String bankCardStatus;
    private String hasTradePassword;
    private boolean registered;
    private String faceApproveStatus;
    private String backApproveStatus;
    private String tips;
    private String idcardTips;
    private String notice;
    private RiskAssessment riskResult;
    private String idCardCode;
    /**
     * Read from the "isForbiddenByIdcardImage" key; needsIdentityReview returns false whenever
     * this is false.
     */
    private boolean forbiddenByIdcardImage;

    public boolean isRiskTypeOpenStatus() {
        return riskTypeOpenStatus;
    }

    /**
     * Only fromJson sets this; the other factories leave it false.
     */
    private boolean riskTypeOpenStatus;
    /**
     * Kept as a string and interpreted by isStockUser; the parsers read it with a null fallback,
     * so it is null when absent.
     */
    private String stockUser;
    private String lmOpenAccountStatus;
    private String lmActivateStatus;
    private String lmUserActivateWay;
    private String lmUnBindStatus;
    private String riskTypeTips;

    /**
     * These setters let callers overwrite custody statuses after parsing, and the status helpers
     * below then read the new values.
     */
    public void setLmActivateStatus(String lmActivateStatus) {
        this.lmActivateStatus = lmActivateStatus;
    }

    public void setLmOpenAccountStatus(String lmOpenAccountStatus) {
        this.lmOpenAccountStatus = lmOpenAccountStatus;
    }

    public void setStockUser(String stockUser) {
        this.stockUser = stockUser;
    }

    public void setLmUnBindStatus(String lmUnBindStatus) {
        this.lmUnBindStatus = lmUnBindStatus;
    }

    public void setLmUserActivateWay(String lmUserActivateWay) {
        this.lmUserActivateWay = lmUserActivateWay;
    }

    private boolean alarmOpen;
    private boolean hasOverdueProject;
    private String userInvestIdentifyStatus;

    public String getIdcardTips() {
        return idcardTips;
    }

    public String getLmUnBindStatus() {
        return lmUnBindStatus;
    }

    public String getLmUserActivateWay() {
        return lmUserActivateWay;
    }

    public String getNotice() {
        return notice;
    }

    public String getOpenAccountStatus() {
        return openAccountStatus;
    }

    public RiskAssessment getRiskResult() {
        return riskResult;
    }

    public String getRiskTypeTips() {
        return riskTypeTips;
    }

    public String getTips() {
        return tips;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public String getUserInvestIdentifyStatus() {
        return userInvestIdentifyStatus;
    }

    public boolean isAlarmOpen() {
        return alarmOpen;
    }

    public boolean isHasOverdueProject() {
        return hasOverdueProject;
    }

    public boolean isActivateHandling() {
        return TextUtils.equals(lmActivateStatus, "HANDLING");
    }

    /**
     * Anything other than HANDLING or SUCCESS counts as failed, so a null, empty or unknown status
     * returns true; FAILURE is just one such case. As a result, exactly one of isActivateHandling,
     * isActivateFailed and isActivateSuccess is true for any status.
     */
    public boolean isActivateFailed() {
        if (TextUtils.equals(lmActivateStatus, "HANDLING")) {
            return false;
        } else {
            if (TextUtils.equals(lmActivateStatus, "FAILURE")) {
                return true;
            }
            return !TextUtils.equals(lmActivateStatus, "SUCCESS");
        }
    }

    public boolean isActivateSuccess() {
        return TextUtils.equals(lmActivateStatus, "SUCCESS");
    }


    public boolean isOpenAccountHandling() {
        return TextUtils.equals(lmOpenAccountStatus, "HANDLING");
    }

    /**
     * Applies the same three-way split as isActivateFailed to lmOpenAccountStatus, so a missing or
     * unrecognized status counts as failed.
     */
    public boolean isOpenAccountFailed() {
        if (TextUtils.equals(lmOpenAccountStatus, "HANDLING")) {
            return false;
        } else {
            if (TextUtils.equals(lmOpenAccountStatus, "FAILURE")) {
                return true;
            }
            return !TextUtils.equals(lmOpenAccountStatus, "SUCCESS");
        }
    }

    public boolean isOpenAccountSuccess() {
        return TextUtils.equals(lmOpenAccountStatus, "SUCCESS");
    }

    /**
     * Boolean.parseBoolean ignores case and is false for anything but "true", so "TRUE" gives true
     * and "yes" gives false; null or empty gives false.
     */
    public boolean isStockUser() {
        if (!TextUtils.isEmpty(stockUser)) {
            return Boolean.parseBoolean(stockUser);
        }
        return false;
    }

    /**
     * True only when ID image recognition is forbidden and either side's approval status is empty,
     * SH_APPROVE_FAIL or WAIT_CONFIRM. Example: forbidden true with face "SH_APPROVE_FAIL" gives
     * true whatever the back status is, and forbidden false gives false.
     */
    public boolean needsIdentityReview() {
        return forbiddenByIdcardImage && (TextUtils.isEmpty(faceApproveStatus) ||
                TextUtils.isEmpty(backApproveStatus) ||
                TextUtils.equals("SH_APPROVE_FAIL", faceApproveStatus) ||
                TextUtils.equals("SH_APPROVE_FAIL", backApproveStatus) ||
                TextUtils.equals("WAIT_CONFIRM", faceApproveStatus) ||
                TextUtils.equals("WAIT_CONFIRM", backApproveStatus));
    }

    public boolean isRegistered() {
        return registered;
    }

    public String getBackApproveStatus() {
        return backApproveStatus;
    }

    public String getBankCardStatus() {
        return bankCardStatus;
    }

    public String getFaceApproveStatus() {
        return faceApproveStatus;
    }

    public String getHasTradePassword() {
        return hasTradePassword;
    }

    public String getIdCardCode() {
        return idCardCode;
    }

    /**
     * Parses the full response. openAccountStatus, bankCardStatus and stockUser fall back to null
     * when absent, while the other strings fall back to empty strings, so null checks and isEmpty
     * checks mean different things per field. occupationName comes from
     * userBaseInfo.userOccupationType.name and is empty when either object is missing. A null json
     * throws NullPointerException.
     */
    public static OpenAccountInfo fromJson(JSONObject json) {
        OpenAccountInfo instance = new OpenAccountInfo();
        instance.openAccountStatus = json.optString("openAccountStatus", null);
        if (json.optJSONObject("userBaseInfo") != null && json.optJSONObject("userBaseInfo").optJSONObject("userOccupationType") != null) {
            instance.occupationName = json.optJSONObject("userBaseInfo").optJSONObject("userOccupationType").optString("name");
        } else {
            instance.occupationName = "";
        }
        instance.bankCardStatus = json.optString("bankCardStatus", null);
        instance.hasTradePassword = json.optString("hasTradePassword");
        instance.registered = json.optBoolean("registered");
        instance.faceApproveStatus = json.optString("faceApproveStatus");
        instance.backApproveStatus = json.optString("backApproveStatus");
        instance.tips = json.optString("tips");
        instance.idcardTips = json.optString("idcardTips");
        instance.notice = json.optString("notice");
        instance.forbiddenByIdcardImage = json.optBoolean("isForbiddenByIdcardImage");
        // The value is passed through even when "riskResult" is absent, in which case
        // RiskAssessment.fromJson receives null.
        instance.riskResult = RiskAssessment.fromJson(json.optJSONObject("riskResult"));
        instance.idCardCode = json.optString("idCardCode");

        instance.stockUser = json.optString("stockUser", null);
        instance.lmOpenAccountStatus = json.optString("lmOpenAccountStatus");
        instance.lmActivateStatus = json.optString("lmActivateStatus");
        instance.lmUserActivateWay = json.optString("lmUserActivateWay");
        instance.lmUnBindStatus = json.optString("lmUnBindStatus");
        // The xw keys replace the lm values only when xwStockUser is non-empty. In that case an
        // absent xw status becomes an empty string rather than keeping the lm value, and
        // lmUserActivateWay is not overridden.
        if (!TextUtils.isEmpty(json.optString("xwStockUser"))) {
            instance.stockUser = json.optString("xwStockUser", null);
            instance.lmOpenAccountStatus = json.optString("xwOpenAccountStatus");
            instance.lmActivateStatus = json.optString("xwActivateStatus");
            instance.lmUnBindStatus = json.optString("xwUnBindStatus");
        }
        instance.hasOverdueProject = json.optBoolean("hasOverdueProject");
        json.optString("customer");
        instance.alarmOpen = json.optBoolean("alarmOpen");
        instance.riskTypeOpenStatus = json.optBoolean("riskTypeOpenStatus");
        instance.riskTypeTips = json.optString("riskTypeTips");
        instance.userInvestIdentifyStatus = json.optString("userInvestIdentifyStatus");
        return instance;
    }

    /**
     * Reads only the open, bank-card, trade-password and custody statuses, with the same xw
     * override. Approval, risk and tip fields stay null or false, so needsIdentityReview is always
     * false for this instance.
     */
    public static OpenAccountInfo fromJsonBasic(JSONObject json) {
        OpenAccountInfo instance = new OpenAccountInfo();
        instance.openAccountStatus = json.optString("openAccountStatus", null);
        instance.bankCardStatus = json.optString("bankCardStatus", null);
        instance.hasTradePassword = json.optString("hasTradePassword");

        instance.stockUser = json.optString("stockUser", null);
        instance.lmOpenAccountStatus = json.optString("lmOpenAccountStatus");
        instance.lmActivateStatus = json.optString("lmActivateStatus");
        instance.lmUserActivateWay = json.optString("lmUserActivateWay");
        instance.lmUnBindStatus = json.optString("lmUnBindStatus");
        if (!TextUtils.isEmpty(json.optString("xwStockUser"))) {
            instance.stockUser = json.optString("xwStockUser", null);
            instance.lmOpenAccountStatus = json.optString("xwOpenAccountStatus");
            instance.lmActivateStatus = json.optString("xwActivateStatus");
            instance.lmUnBindStatus = json.optString("xwUnBindStatus");
        }
        return instance;
    }

    /**
     * Reads only registration, ID approval, tips and the image-recognition flag. Custody statuses
     * stay null, so the Failed helpers return true and isStockUser returns false for this
     * instance.
     */
    public static OpenAccountInfo fromJsonApproval(JSONObject json) {
        OpenAccountInfo instance = new OpenAccountInfo();
        instance.registered = json.optBoolean("registered");
        instance.faceApproveStatus = json.optString("faceApproveStatus");
        instance.backApproveStatus = json.optString("backApproveStatus");
        instance.tips = json.optString("tips");
        instance.idcardTips = json.optString("idcardTips");
        instance.notice = json.optString("notice");
        instance.forbiddenByIdcardImage = json.optBoolean("isForbiddenByIdcardImage");
        return instance;
    }

    /**
     * Reads the custody statuses with the xw override, plus the three fields needsIdentityReview
     * uses, so that check works on this instance. Tips, the risk result and the open and bank-card
     * statuses stay unset.
     */
    public static OpenAccountInfo fromJsonLm(JSONObject json) {
        OpenAccountInfo instance = new OpenAccountInfo();
        instance.stockUser = json.optString("stockUser", null);
        instance.lmOpenAccountStatus = json.optString("lmOpenAccountStatus");
        instance.lmActivateStatus = json.optString("lmActivateStatus");
        instance.lmUserActivateWay = json.optString("lmUserActivateWay");
        instance.lmUnBindStatus = json.optString("lmUnBindStatus");
        if (!TextUtils.isEmpty(json.optString("xwStockUser"))) {
            instance.stockUser = json.optString("xwStockUser", null);
            instance.lmOpenAccountStatus = json.optString("xwOpenAccountStatus");
            instance.lmActivateStatus = json.optString("xwActivateStatus");
            instance.lmUnBindStatus = json.optString("xwUnBindStatus");
        }
        instance.faceApproveStatus = json.optString("faceApproveStatus");
        instance.backApproveStatus = json.optString("backApproveStatus");
        instance.forbiddenByIdcardImage = json.optBoolean("isForbiddenByIdcardImage");//是否禁止身份证影像识别
        return instance;
    }

}
