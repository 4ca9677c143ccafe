/*
 * Parses one investment's details from JSON into read-only fields: project and enterprise names,
 * term, repayment counts, amounts, dates, status texts, agreement link, transfer data and overdue
 * records. fromJson is the only place the fields are set, and the getters just return them.
 * investingAmt and ratePerYear are kept as server-formatted strings while the other amounts are
 * doubles, and dates come from the "time" field of nested objects. Nested parts are delegated:
 * period to MonthDay.fromJson and overdue records to PublishRecord.fromJsonArray.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class UserInvestmentDetail implements Serializable {
    private String projectNo; // 投资项目标识
    private String projectName;  // 项目名称
    private String entName; // 核心企业
    private String interestRateHikeDesc;  // 提息描述
    /**
     * Read together with totalReturnNum: hReturnNum 3 and totalReturnNum 12 means 3 of 12 payments
     * have been received, leaving 9.
     */
    private int hReturnNum; // 已收次数
    /**
     * Meaningful only together with dueTimeUnit, which holds the unit text as sent.
     */
    private int dueTime; // 借款期限时长
    private String dueTimeUnit;  // 借款期限单位
    private int totalReturnNum; // 总还款次数

    private String investingAmt; //投资中金额
    /**
     * Dates stay 0 when their nested object is absent.
     */
    private long investDate; // 投资时间
    /**
     * Doubles read with optDouble are NaN, not 0, when their key is absent.
     */
    private double actualAmt; // 已收本息,已收利息+已收本金
    private double   expectAmt; // 待收本息,待收利息+待收本金
    private String ratePerYear; //年化利率
    private long endDate; // 预计到期日期
    private long nextReturnDate; // 下次还款日
    private String investProjectType; // 借款类型
    private String projectNoStatus; // 财务状态描述
    /**
     * Never null after fromJson with a non-null object, since MonthDay.fromJson returns an
     * instance even for a missing period.
     */
    private MonthDay period;

    // 本金
    private double holdingPrincipal; //持有本金

    /**
     * baseProjectNo holds the original project number, which the field comment ties to transfer
     * projects.
     */
    private boolean transferProject; // 是否转让项目（true-转让项目，false-正常项目）
    private String baseProjectNo;  // 原始借款项号

    private String agreementUrl;
    private boolean agreementPdf;
    private String gracePeriodExplain; // 宽限期说明
    private String projectPaybackStatus;  // 还款状态
    private ArrayList<PublishRecord> overDueRecords; // 逾期记录

    private double transferableAmt;  // 可转让金额
    private double transferedAmt;  // 已转让金额
    private double actualPayedAmt;  // 实际支付金额





    /**
     * Leaves every field at its default. Instances get their data only through fromJson.
     */
    public UserInvestmentDetail(){

    }

    public int getHReturnNum() {
        return hReturnNum;
    }

    public boolean isAgreementPdf() {
        return agreementPdf;
    }

    public boolean isTransferProject() {
        return transferProject;
    }

    public double getActualAmt() {
        return actualAmt;
    }

    public double getActualPayedAmt() {
        return actualPayedAmt;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getBaseProjectNo() {
        return baseProjectNo;
    }

    public int getDueTime() {
        return dueTime;
    }

    public String getDueTimeUnit() {
        return dueTimeUnit;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getEntName() {
        return entName;
    }

    public double getExpectAmt() {
        return expectAmt;
    }

    public String getGracePeriodExplain() {
        return gracePeriodExplain;
    }

    public double getHoldingPrincipal() {
        return holdingPrincipal;
    }

    public String getInterestRateHikeDesc() {
        return interestRateHikeDesc;
    }

    public MonthDay getPeriod() {
        return period;
    }

    public long getInvestDate() {
        return investDate;
    }

    public String getInvestProjectType() {
        return investProjectType;
    }

    public String getInvestingAmt() {
        return investingAmt;
    }

    public long getNextReturnDate() {
        return nextReturnDate;
    }

    public ArrayList<PublishRecord> getOverDueRecords() {
        return overDueRecords;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public String getProjectNoStatus() {
        return projectNoStatus;
    }

    public String getProjectPaybackStatus() {
        return projectPaybackStatus;
    }

    public String getRatePerYear() {
        return ratePerYear;
    }

    public int getTotalReturnNum() {
        return totalReturnNum;
    }

    public double getTransferableAmt() {
        return transferableAmt;
    }

    public double getTransferedAmt() {
        return transferedAmt;
    }

    /**
     * A null object returns an instance with every field at its default, including a null period
     * and null overDueRecords.
     */
    public static UserInvestmentDetail fromJson(JSONObject json){
        final UserInvestmentDetail result = new UserInvestmentDetail();

        if( json == null ){
            return result;
        }

        // Strings use optString, so absent keys give empty strings rather than null.
        result.projectNo = json.optString("projectNo");
        result.projectName = json.optString("projectName");

        result.entName = json.optString("entName");
        result.dueTime = json.optInt("dueTime");
        result.dueTimeUnit = json.optString("dueTimeUnit");
        json.optString("hAmt");

        json.optString("expectProfitAmt");

        result.investingAmt = json.optString("investingAmt"); // 投资中金额

        result.ratePerYear = json.optString("ratePerYear"); //年化利率

        // Each date is guarded because optJSONObject returns null for an absent or non-object
        // value. The inner optLong reads time and falls back to 0, so {"investDate":{"time":1500}}
        // gives 1500.
        if( json.optJSONObject("investDate") != null ){
            result.investDate = json.optJSONObject("investDate").optLong("time"); // 投资时间
        }
        if( json.optJSONObject("endDate") != null ){
            result.endDate = json.optJSONObject("endDate").optLong("time", 0); // 到期时间
        }
        if( json.optJSONObject("nextReturnDate") != null ){
            result.nextReturnDate = json.optJSONObject("nextReturnDate").optLong("time", 0); // 下次回款时间
        }

        result.totalReturnNum = json.optInt("totalReturnNum"); // 总出息次数
        result.hReturnNum = json.optInt("hReturnNum"); // 已经出息次数

        result.investProjectType = json.optString("investProjectType"); // 借款类型
        json.optString("financingOriginDesc");
        result.projectNoStatus = json.optString("projectNoStatus"); // 财务状态描述
        // False when the key is absent.
        result.transferProject= json.optBoolean("transferProject"); // 是否转让项目（true-转让项目，false-正常项目）
        result.baseProjectNo = json.optString("baseProjectNo"); // 原始借款项号
        // 已转让金额
        result.transferedAmt = json.optDouble("transferedAmt");
        result.actualAmt = json.optDouble("actualAmt");
        result.expectAmt = json.optDouble("expectAmt");
        json.optDouble("leftTransferAmt");
        result.transferableAmt = json.optDouble("transferableAmt");
        result.actualPayedAmt = json.optDouble("actualPayedAmt");
        result.holdingPrincipal = json.optDouble("holdingPrincipal");
        // A null from a missing period still yields a MonthDay holding 0 and 0.
        result.period = MonthDay.fromJson(json.optJSONObject("period"));
        result.agreementUrl = json.optString("agreementUrl");
        result.agreementPdf = json.optBoolean("agreementPdf");
        result.projectPaybackStatus = json.optString("projectPaybackStatus");
        result.gracePeriodExplain = json.optString("gracePeriodExplain");
        // Receives null when overDueRecords is missing or not an array, and the result is whatever
        // PublishRecord.fromJsonArray returns for that.
        result.overDueRecords = PublishRecord.fromJsonArray(json.optJSONArray("overDueRecords"));
        result.interestRateHikeDesc = json.optString("interestRateHikeDesc");

        return result;
    }
}
