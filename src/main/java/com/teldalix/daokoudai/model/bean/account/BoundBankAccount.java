/*
 * Describes the bank card bound to a user, parsed from one JSON object, with status checks and a
 * display label. fromJson sets each field once. isUnvalid and isWaitValidate compare status with
 * fixed codes, and getBankNameWithTail combines bankName with the last four characters of
 * bankAccount. The class is Serializable so an instance can be passed whole.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundBankAccount implements Serializable{

    /**
     *"bankName"
     *"openFastPayStatus"
     *"bankAccount"
     *"bankAccountName"  银行预留名称
     *"status"
     *"supportFast"  是否支持快捷支付
     *"openFastPay"  快捷支付开通状态
     */

    private String bankAccount;
    private String bankAccountName;
    private String status;
    private boolean supportFast;
    private boolean openFastPay;
    private String bankName;
    private String openFastPayStatus;


    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankName() {
        return bankName;
    }

    //带有尾号的银行名称
    public String getBankNameWithTail(){
        // bankAccount must be non-null and at least four characters long. For bankName "X" and
        // account "6222001234" the result is "X(尾号1234)"; an empty or null bankName gives
        // "(尾号1234)".
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(bankName)? "":bankName);
        sb.append("(尾号");
        sb.append(bankAccount.substring(bankAccount.length()-4,bankAccount.length()));
        sb.append(")");
        return sb.toString();
    }

    public String getOpenFastPayStatus() {
        return openFastPayStatus;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Comparing from the constant side makes a null status give false instead of throwing;
     * isWaitValidate works the same way.
     */
    public boolean isUnvalid(){
        return "UNVALID".equals(status);
    }

    public boolean isOpenFastPay() {
        return openFastPay;
    }

    public boolean isSupportFast() {
        return supportFast;
    }

    public boolean isWaitValidate(){
        return "WAIT_VALIDATE".equals(status);
    }

    /**
     * Returns null for a null json, or when bankAccount, bankAccountName, status, supportFast or
     * openFastPay is missing or cannot be converted. bankName and openFastPayStatus are optional,
     * and any other Throwable returns the account as filled so far.
     */
    public static BoundBankAccount fromJson(JSONObject json) {
        BoundBankAccount mBoundBankAccount = new BoundBankAccount();
        if(json != null) {
            try {
                mBoundBankAccount.bankAccount = json.getString("bankAccount");
                mBoundBankAccount.bankAccountName = json.getString("bankAccountName");
                mBoundBankAccount.status = json.getString("status");
                mBoundBankAccount.supportFast = json.getBoolean("supportFast");
                mBoundBankAccount.openFastPay = json.getBoolean("openFastPay");
                mBoundBankAccount.bankName = json.optString ("bankName");
                mBoundBankAccount.openFastPayStatus = json.optString ("openFastPayStatus");
                if(TextUtils.isEmpty(mBoundBankAccount.openFastPayStatus)){
                    mBoundBankAccount.openFastPayStatus = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
                return  mBoundBankAccount;
            }
            return mBoundBankAccount;
        }
        return null;
    }

}
