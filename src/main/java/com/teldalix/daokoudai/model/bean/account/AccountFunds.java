/*
 * Holds account fund amounts in yuan plus a collection-freeze hint, all filled by parse from one
 * response object.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 账户资金信息
 */

public class AccountFunds implements Serializable {

  /**
   * 可用余额(元)
   */
  private double availableAmt;

  /**
   * 投资中冻结金额(元)
   */
  private double investFreezeAmt;

  /**
   * 提现冻结金额（元）
   */
  private double withdrawFreezeAmt;

  /**
   * 回款冻结金额
   */
  private double collectionFreezeAmt;


  /**
   * Read from the top level of the response, beside the nested accountFunds object rather than
   * inside it.
   */
  private String collectionFreezeHint;


  /**
   * 可用余额(元)
   */
  public double getAvailableAmt() {
    return availableAmt;
  }

  /**
   * 回款冻结金额
   */
  public double getCollectionFreezeAmt() {
    return collectionFreezeAmt;
  }

  /**
   * 回款冻结提示
   */
  public String getCollectionFreezeHint() {
    return collectionFreezeHint;
  }

  /**
   * 投资中冻结金额(元)
   */
  public double getInvestFreezeAmt() {
    return investFreezeAmt;
  }

  /**
   * 提现冻结金额（元）
   */
  public double getWithdrawFreezeAmt() {
    return withdrawFreezeAmt;
  }

  /**
   * Reads the hint from obj itself and the amounts from its nested accountFunds object.
   */
  public static AccountFunds parse(JSONObject obj) {
    AccountFunds funds = new AccountFunds();
    funds.collectionFreezeHint = obj.optString("collectionFreezeHint");
    JSONObject accountFuns = obj.optJSONObject("accountFunds");
    // Without the nested object every amount stays 0.0; with it, a missing amount key becomes NaN,
    // which optDouble returns for absent or non-numeric values.
    if (accountFuns != null) {
      funds.availableAmt = accountFuns.optDouble("availableAmt");
      funds.investFreezeAmt = accountFuns.optDouble("investFreezeAmt");
      double mFreezeAmt = accountFuns.optDouble("umpayAvailableAmt");
      funds.withdrawFreezeAmt = accountFuns.optDouble("withdrawFreezeAmt");
      double loanFreezeAmt = accountFuns.optDouble("shAvailableAmt");
      funds.collectionFreezeAmt = accountFuns.optDouble("collectionFreezeAmt");
    }
    return funds;
  }
}
