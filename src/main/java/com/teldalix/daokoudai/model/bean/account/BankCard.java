/*
 * Holds a bound bank card's name, number, bank icon and reserved phone number, parsed from JSON.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 银行卡信息
 */

public class BankCard implements Serializable {

  /**
   * 银行卡名称
   */
  private String bankName;

  /**
   * 银行卡卡号
   */
  private String bankCardNo;


  /**
   * 银行图标
   */
  private String bankIcon;


  /**
   * 银行预留手机
   */
  private String bankMobile;

  /**
   * 银行卡卡号
   */
  public String getBankCardNo() {
    return bankCardNo;
  }

  /**
   * 卡号后四位
   */
  public String getCardTail() {
    // Returns the last four characters: "6222001234567890" gives "7890". A null number gives null,
    // and a number of four or fewer characters comes back whole.
    return bankCardNo == null || bankCardNo.length() <= 4 ? bankCardNo : bankCardNo.substring(bankCardNo.length() - 4);
  }

  /**
   * 银行图标
   */
  public String getBankIcon() {
    return bankIcon;
  }

  /**
   * 银行预留手机
   */
  public String getBankMobile() {
    return bankMobile;
  }

  /**
   * 银行卡名称
   */
  public String getBankName() {
    return bankName;
  }

  public static BankCard parse(JSONObject obj) {
    BankCard card = new BankCard();
    // A null object leaves every field null; otherwise any absent key becomes "".
    if (obj == null) {
      return card;
    }
    card.bankName = obj.optString("bankName");
    card.bankCardNo = obj.optString("bankCardNo");
    card.bankIcon = obj.optString("bankIcon");
    card.bankMobile = obj.optString("bankMobile");
    return card;
  }
}
