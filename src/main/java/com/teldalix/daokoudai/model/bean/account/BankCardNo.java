/*
 * Wraps the account number read from a bank-card JSON object.
 */
package com.teldalix.daokoudai.model.bean.account;

import org.json.JSONObject;

public class BankCardNo {
    private String accountNo;

    public String getAccountNo() {
        return accountNo;
    }


    /**
     * json must be non-null; a missing accountNo key gives an empty string.
     */
    public static BankCardNo fromJson(JSONObject json){
        BankCardNo bankCardNo = new BankCardNo();
            bankCardNo.accountNo = json.optString("accountNo");
            json.optString("status");
        return bankCardNo;
    }
}
