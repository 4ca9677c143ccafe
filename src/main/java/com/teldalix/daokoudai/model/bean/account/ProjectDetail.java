/*
 * Holds the detail of one invested project: enterprise short name, project and asset numbers,
 * yearly rate, transfer capital and price, balance due, due date, risk level, repayment way,
 * investment amounts, interest model and status. parse copies these from one response object.
 */
package com.teldalix.daokoudai.model.bean.account;

import org.json.JSONObject;

public class ProjectDetail {
  private String coreEnterpriseShortName;//企业简称
  private String projectNo;//投资编号
  private double ratePerYear;//年利率
  private double transferCapital;//待收本金
  private double transferPrice;//购入价格
  private double balance;//待收金额
  /**
   * Built from a nested JSON object by MonthDay.fromJson; stays null when the response has no
   * dueTime object.
   */
  private MonthDay dueTime;
  private String baseProjectNo;//资产编号
  private String investProjectRiskLevel;//投资风险等级
  private String repayWay;//还款方式
  private String minInvestAmt;//最少投资金额
  private String increaseAmt;//追加投资金额
  /**
   * Raw string from the interestModel key, "" when absent.
   */
  private String interestModel;
  private String status;

  public double getBalance() {
    return balance;
  }

  public String getBaseProjectNo() {
    return baseProjectNo;
  }

  /**
   * Returns the value read from the coreEnterpriseShortName key.
   */
  public String getEnterpriseShortName() {
    return coreEnterpriseShortName;
  }

  public MonthDay getDueTime() {
    return dueTime;
  }

  public String getIncreaseAmt() {
    return increaseAmt;
  }

  public String getInterestModel() {
    return interestModel;
  }

  public String getInvestProjectRiskLevel() {
    return investProjectRiskLevel;
  }

  public String getMinInvestAmt() {
    return minInvestAmt;
  }

  public String getProjectNo() {
    return projectNo;
  }

  public double getRatePerYear() {
    return ratePerYear;
  }

  public String getRepayWay() {
    return repayWay;
  }

  public String getStatus() {
    return status;
  }

  public double getTransferCapital() {
    return transferCapital;
  }

  public double getTransferPrice() {
    return transferPrice;
  }

  /**
   * Numeric fields use optDouble, so a missing rate or amount comes back as NaN rather than 0,
   * while string fields become "" when absent.
   */
  public static ProjectDetail parse(JSONObject obj) {
    ProjectDetail projectDetail = new ProjectDetail();
    projectDetail.coreEnterpriseShortName = obj.optString("coreEnterpriseShortName");
    projectDetail.projectNo = obj.optString("projectNo");
    // Example: an absent ratePerYear becomes NaN; NaN * 100 is still NaN and NaN > 0 is false, so
    // it never passes a positive check.
    projectDetail.ratePerYear = obj.optDouble("ratePerYear");
    projectDetail.transferCapital = obj.optDouble("transferCapital");
    projectDetail.transferPrice = obj.optDouble("transferPrice");
    projectDetail.balance = obj.optDouble("balance");
    double payCapital = obj.optDouble("payCapital");
    double discountCapital = obj.optDouble("discountCapital");
    double accruedInterest = obj.optDouble("accruedInterest");
    JSONObject dueTimeObj = obj.optJSONObject("dueTime");
    // MonthDay.fromJson is only called with a non-null object.
    if(dueTimeObj != null) {
      projectDetail.dueTime = MonthDay.fromJson(dueTimeObj);
    }
    JSONObject nextRepayDayObj  = obj.optJSONObject("nextRepayDay");
    if(nextRepayDayObj != null){
      long nextRepayDay = nextRepayDayObj.optLong("time");
    }
    projectDetail.baseProjectNo = obj.optString("baseProjectNo");
    String userRiskList = obj.optString("userRiskList");
    // Kept as the raw string sent under investProjectRiskLevel.
    projectDetail.investProjectRiskLevel = obj.optString("investProjectRiskLevel");
    JSONObject repayStartTimeObj = obj.optJSONObject("repayStartTime");
    if(repayStartTimeObj != null){
      long repayStartTime = repayStartTimeObj.optLong("time");
    }
    JSONObject repayEndTimeObj = obj.optJSONObject("repayEndTime");
    if(repayEndTimeObj != null){
      long repayEndTime = repayEndTimeObj.optLong("time");
    }
    JSONObject lastRepayDayObj  = obj.optJSONObject("lastRepayDay");
    if(lastRepayDayObj != null){
      long lastRepayDay = lastRepayDayObj.optLong("time");
    }
    projectDetail.interestModel = obj.optString("interestModel");
    projectDetail.repayWay = obj.optString("repayWay");
    // minInvestAmt and increaseAmt are kept as strings, not numbers, so callers parse them before
    // any arithmetic.
    projectDetail.minInvestAmt = obj.optString("minInvestAmt");
    projectDetail.increaseAmt = obj.optString("increaseAmt");
    // Raw status string, "" when absent.
    projectDetail.status = obj.optString("status");

    return projectDetail;
  }
}
