/*
 * Assembles the account-information response from one JSON object by handing each nested section
 * to its own parser. The sections are the risk assessment, account security, address, account
 * activation and bank card, plus the change-login-name flag and the registration mobile status.
 * Each section is read with optJSONObject, so a missing or non-object section reaches its parser
 * as null.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取用户账户信息的响应信息
 *
 */
public class UserAccountInfo implements Serializable {
    private RiskAssessment riskResult;   // 风险评估

    private AccountSecurity user;

    private boolean changeLoginName;     //是否需要修改登录名标记

    private Address address;     //当前用户的地址

    private AccountActivation account;    //帐户激活

    private BankCard bankInfo;  // 银行卡信息

    private String registerMobileStatus;   // 注册手机状态

    public Address getAddress() {
        return address;
    }

    public AccountActivation getAccount() {
        return account;
    }

    public BankCard getBankInfo() {
        return bankInfo;
    }

    public String getRegisterMobileStatus() {
        return registerMobileStatus;
    }

    /**
     * 获取用户风险评估结果；
     *
     */
    public RiskAssessment getRiskResultValue() {
        return riskResult;
    }

    /**
     * 获取用户帐号信息
     *
     */
    public AccountSecurity getUser() {
        return user;
    }

    /**
     * 是否需要修改登录名标记
     *
     */
    public boolean isChangeLoginName() {
        return changeLoginName;
    }


    /**
     * object must not be null. changeLoginName is false and registerMobileStatus is empty when
     * their keys are absent.
     */
    public static UserAccountInfo fromJson(JSONObject object) {
        UserAccountInfo result = new UserAccountInfo();

        result.riskResult = RiskAssessment.fromJson(object.optJSONObject("riskResult"));

        UserTag.fromJson(object.optJSONObject("appUserTag"));

        result.user = AccountSecurity.fromJson(object.optJSONObject("user"));

        result.changeLoginName = object.optBoolean("changeLoginName");

        result.address = Address.fromJson(object.optJSONObject("address"));

        result.account = AccountActivation.parse(object.optJSONObject("account"));

        result.bankInfo = BankCard.parse(object.optJSONObject("bankInfo"));

        result.registerMobileStatus= object.optString("registerMobileStatus");

        return result;
    }
}
