/*
 * Holds the summary of one project awaiting repayment (project number, enterprise short name,
 * yearly rate, balance due and raw due-time JSON), filled by parse.
 */
package com.teldalix.daokoudai.model.bean.account;

import org.json.JSONObject;

public class RepayProject {

  private String projectNo;//投资编号
  private String enterpriseShortName;//核心企业
  private double ratePerYear;//年利率
  private double balance;//待收金额

  /**
   * Kept as the raw nested JSONObject; null when the response has no object under dueTime.
   */
  private JSONObject dueTime;

  /**
   * 待收金额
   */
  public double getBalance() {
    return balance;
  }

  /**
   * 核心企业
   */
  public String getEnterpriseShortName() {
    return enterpriseShortName;
  }

  public JSONObject getDueTime() {
    return dueTime;
  }

  public String getProjectNo() {
    return projectNo;
  }

  public double getRatePerYear() {
    return ratePerYear;
  }

  public static RepayProject parse(JSONObject obj) {
    RepayProject repayProject = new RepayProject();
    JSONObject nextRepayDayObj  = obj.optJSONObject("nextRepayDay");
    if(nextRepayDayObj != null){
      long nextRepayDay = nextRepayDayObj.optLong("time");
    }
    repayProject.dueTime = obj.optJSONObject("dueTime");
    repayProject.projectNo = obj.optString("projectNo");
    // The enterprise name comes from the coreEnterpriseShortName key.
    repayProject.enterpriseShortName = obj.optString("coreEnterpriseShortName");
    // Absent numeric keys become NaN through optDouble; absent strings become "".
    repayProject.ratePerYear = obj.optDouble("ratePerYear");
    repayProject.balance = obj.optDouble("balance");
    double transferCapital = obj.optDouble("transferCapital");
    double transferPrice = obj.optDouble("transferPrice");
    return repayProject;
  }
}
