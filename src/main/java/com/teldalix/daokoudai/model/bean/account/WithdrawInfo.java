/*
 * Collects what a withdrawal screen needs from one JSON object: balances, the single-withdrawal
 * limit, bank name, icon and card, the monthly withdrawal count and two reminder texts. fromJson
 * fills all of these in one pass and the getters return them. getAvailableWithdrawAmtText formats
 * the withdrawable amount through StringUtils.formatMoney.
 */
package com.teldalix.daokoudai.model.bean.account;

import org.json.JSONObject;

import com.teldalix.daokoudai.util.StringUtils;

/**
 *  提现信息
 */
public class WithdrawInfo {
    //可用余额
    private double availableAmt;
    //可提现金额
    private double availableWithdrawAmt;
    //超级账单单笔最大提现金额
    private double superOnlineMaxWithdrawAmt;
    //银行名称
    private String bankName;
    /**
     * Built by BankCardNo.fromJson from the object under the lower-case key bankcard.
     */
    private BankCardNo bankCard;
    //银行logo
    private String bankIcon;
    //超级账单提现提示语
    private String superOnlineInputReminder;

    //当月已提现次数
    private int limitWithdrawNum;

    /**
     * Filled from lmSuperOnlineBankingSystemWithdrawReminder inside withdrawReminder.
     */
    private String lmWithdrawReminder;

    public double getAvailableAmt() {
        return availableAmt;
    }

    public double getAvailableWithdrawAmt() {
        return availableWithdrawAmt;
    }

    public String getAvailableWithdrawAmtText(){
        return StringUtils.formatMoney(availableWithdrawAmt);
    }

    public String getBankIcon() {
        return bankIcon;
    }

    public String getBankName() {
        return bankName;
    }

    public BankCardNo getBankCard() {
        return bankCard;
    }

    //超级账单当月提现次数
    public int getLimitWithdrawNum() {
        return limitWithdrawNum;
    }

    //名富账户提现提示语
    public String getLmWithdrawReminder() {
        return lmWithdrawReminder;
    }

    //超级账单提现提示语
    public String getSuperOnlineInputReminder() {
        return superOnlineInputReminder;
    }

    //超级账属单笔最大提现金额
    public double getSuperOnlineMaxWithdrawAmt() {
        return superOnlineMaxWithdrawAmt;
    }

    /**
     * json must be non-null. When a key is absent, the amounts become NaN, limitWithdrawNum
     * becomes 0 and bankName and bankIcon become empty strings.
     */
    public static WithdrawInfo fromJson(JSONObject json){
        WithdrawInfo withdrawInfo = new WithdrawInfo();
        withdrawInfo.availableAmt = json.optDouble("availableAmt");
        withdrawInfo.availableWithdrawAmt = json.optDouble("availableWithdrawAmt");
        withdrawInfo.superOnlineMaxWithdrawAmt = json.optDouble("superOnlineMaxWithdrawAmt");
        json.optDouble("minWithdrawAmt");
        json.optDouble("maxWithdrawAmt");
        withdrawInfo.bankName = json.optString("bankName");
        withdrawInfo.bankCard = BankCardNo.fromJson(json.optJSONObject("bankcard"));
        json.optBoolean("feeFlag");
        json.optBoolean("normalWithdrawFlag");
        withdrawInfo.bankIcon = json.optString("bankIcon");
        withdrawInfo.limitWithdrawNum = json.optInt("limitWithdrawNum");

        // The two kept reminders come from a nested withdrawReminder object. When that object is
        // absent, superOnlineInputReminder and lmWithdrawReminder stay null rather than empty.
        JSONObject withdrawReminder = json.optJSONObject("withdrawReminder");
        if (withdrawReminder != null) {
            withdrawReminder.optString("superOnlineBankingSystemReminder");
            withdrawReminder.optString("wholesaleWithdrawFreeReminder");
            withdrawReminder.optString("wholesaleWithdrawNotFreeReminder");
            withdrawReminder.optString("wholesaleWithdrawFeeScale");
            withdrawReminder.optString("wholesaleWithdrawAllowTime");
            withdrawInfo.superOnlineInputReminder = withdrawReminder.optString("superOnlineBankingSystemInputReminder");
            withdrawReminder.optString("wholesaleWithdrawInputReminder");
            withdrawReminder.optString("wholesaleWithrawSwitchReminder");
            withdrawInfo.lmWithdrawReminder = withdrawReminder.optString("lmSuperOnlineBankingSystemWithdrawReminder");
            withdrawReminder.optString("lmWholesaleWithdrawFreeReminder");
        }

        json.optBoolean("normalWithdrawFlag");
        return withdrawInfo;
    }

}
