/*
 * Mutable holder for the account-opening form, with no parsing or validation. Every setter stores
 * its argument as given, null included, and getters return the field unchanged. All fields are
 * Strings, so default serialization carries the whole form.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

/**
 * 开户/绑卡表单, 作为 Intent extra 传给身份验证页。
 * 填表页与验证页对同一字段用了不同的名字(idCode/idCardNo = idCardCode, bankCardNo = bankCard,
 * mobile = bankMobile, bankCode = mainBankCode), 这些名字读写同一个字段。
 */
public class BankAccountInfo implements Serializable {

    /**
     * Every field starts null, so any getter called before its setter runs returns null.
     */
    private String realName;
    private String idCardCode;     // 身份证号
    private String bankCard;       // 银行卡号
    private String bankMobile;     // 银行预留手机号
    private String mainBankCode;   // 开户行对应的主行Code
    /**
     * realName and areaCode each have just one getter and one setter, unlike the aliased fields
     * above.
     */
    private String areaCode;       // 地区编码

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCardCode() {
        return idCardCode;
    }

    public void setIdCardCode(String idCardCode) {
        this.idCardCode = idCardCode;
    }

    public String getIdCardNo() {
        return idCardCode;
    }

    /**
     * Writes the same field as setIdCardCode, so whichever of the two runs last decides the value.
     */
    public void setIdCode(String idCode) {
        this.idCardCode = idCode;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBankCardNo() {
        return bankCard;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCard = bankCardNo;
    }

    public String getBankMobile() {
        return bankMobile;
    }

    public void setBankMobile(String bankMobile) {
        this.bankMobile = bankMobile;
    }

    public String getMobile() {
        return bankMobile;
    }

    public void setMobile(String mobile) {
        this.bankMobile = mobile;
    }

    public String getMainBankCode() {
        return mainBankCode;
    }

    public void setMainBankCode(String mainBankCode) {
        this.mainBankCode = mainBankCode;
    }

    /**
     * This name exists only as a setter. The value is read back through getMainBankCode, and a
     * later setMainBankCode call overwrites it.
     */
    public void setBankCode(String bankCode) {
        this.mainBankCode = bankCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
