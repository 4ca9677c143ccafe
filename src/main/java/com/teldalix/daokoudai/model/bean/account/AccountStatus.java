/*
 * Holds account flags such as bank card binding, trade password and open-account status, the count
 * of successful investments, and raw JSON for a held project and a risk result, all copied from
 * one response object by parse.
 */
package com.teldalix.daokoudai.model.bean.account;

import org.json.JSONObject;

/**
 * 账户的一些状态
 */

public class AccountStatus {
  /**
   * 是否已经绑定银行卡
   */
  private String bankCardStatus;

  /**
   * 设置支付密码
   */
  private String hasTradePassword;

  /**
   * 开户状态
   */
  private String openAccountStatus;

  /**
   * 持有单
   */
  private JSONObject project;

  /**
   * 风险结果
   */
  private JSONObject riskResult;

  /**
   * 是否已经绑定银行卡
   */
  public String getBankCardStatus() {
    return bankCardStatus;
  }

  /**
   * 设置支付密码
   */
  public String getHasTradePassword() {
    return hasTradePassword;
  }

  /**
   * 投资成功次数
   */
  public int getSuccessInvestCount() {
    // Returns the field declared below the getters; parse sets it to 0 when the key is absent.
    return successInvestCount;
  }

  /**
   * 开户状态
   */
  public String getOpenAccountStatus() {
    return openAccountStatus;
  }

  /**
   * 持有单
   */
  public JSONObject getProject() {
    return project;
  }

  /**
   * 风险结果
   */
  public JSONObject getRiskResult() {
    return riskResult;
  }

  /**
   * 投资成功次数
   */
  private int successInvestCount;




  /**
   * String values become "" when absent, the count becomes 0, and project and riskResult become
   * null, since optJSONObject returns null for a missing or non-object value.
   */
  public static AccountStatus parse(JSONObject obj) {
    AccountStatus status = new AccountStatus();
    boolean isIdentify = obj.optBoolean("isIdentify");
    String hasTradePassword = obj.optString("hasTradePassword");
    status.hasTradePassword = hasTradePassword;
    String openAccountStatus = obj.optString("openAccountStatus");
    status.openAccountStatus = openAccountStatus;
    String bankCardStatus = obj.optString("bankCardStatus");
    status.bankCardStatus = bankCardStatus;
    double availableAmt = obj.optDouble("availableAmt");
    double investedAmt = obj.optDouble("investedAmt");
    int successInvestCount = obj.optInt("successInvestCount");
    status.successInvestCount = successInvestCount;
    // The nested objects are kept as JSONObject, so callers read their keys themselves.
    JSONObject project = obj.optJSONObject("project");
    status.project = project;
    JSONObject riskResult = obj.optJSONObject("riskResult");
    status.riskResult = riskResult;
    return status;
  }
}
