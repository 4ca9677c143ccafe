/*
 * Assembles the project detail page from one response object. It reads the project through
 * InvestProject's parser, the risk info, the loan, core and creditor enterprises, the disclaimer
 * and share link, the financing orion from the nested financing request and, when present, the
 * creditor's collection record. getActionText, getProjectRemark and getShareLink read through the
 * parsed InvestProject. After fromJson gets a non-null object, that project is never null, because
 * InvestProject.parse turns a missing investProject into an empty project.
 */
package com.teldalix.daokoudai.model;

import android.text.TextUtils;

import com.teldalix.daokoudai.model.bean.account.ProjectRiskInfo;

import org.json.JSONObject;

/**
 * Detail view of one investment project. The collection-record fields below are public and stay
 * null when the response lacks creditorLoanRecordVO.
 */
public class ProjectIntroduction {

    private InvestProject investProject;
    private ProjectRiskInfo projectInfo;
    /**
     * Each enterprise is null when its key is missing or is not an object, because
     * ProjectEnterprise.parse returns null then.
     */
    private ProjectEnterprise loanEnterprise;//借款企业
    private ProjectEnterprise coreEnterprise;//核心企业
    private ProjectEnterprise creditorEnterprise;//债权企业
    private String disclaimerContent;
    private String wapShareLink;
    private String financingOrion;
    //收款记录
    public String loanCount;
    public String amount;
    public String totalRepayAmount;
    public String overdueAmt;
    public String successRepayCount;
    public String overdueRepayCount;
    public String fifteenDaysOverdueCount;

    public ProjectEnterprise getCoreEnterprise() {
        return coreEnterprise;
    }

    public ProjectEnterprise getCreditorEnterprise() {
        return creditorEnterprise;
    }

    public String getDisclaimerContent() {
        return disclaimerContent;
    }

    public String getFinancingOrion() {
        return financingOrion;
    }

    public InvestProject getInvestProject() {
        return investProject;
    }

    public ProjectEnterprise getLoanEnterprise() {
        return loanEnterprise;
    }

    public ProjectRiskInfo getProjectInfo() {
        return projectInfo;
    }

    public String getActionText() {
        // When the project has no action text, a fixed prompt is returned instead, so the value is
        // never empty.
        if (TextUtils.isEmpty(getInvestProject().getActionText())) {
            return "点击查看详情";
        } else {
            return getInvestProject().getActionText();
        }
    }

    public String getProjectRemark() {
        return getInvestProject().getProjectRemark();
    }

    /**
     * Falls back to a link built from the project id when the server sends none. investProject
     * must be set.
     */
    public String getShareLink() {
        // If the response had no investProject object, the empty project's id is null and string
        // concatenation ends the fallback link with the text null.
        if (TextUtils.isEmpty(wapShareLink)) {
            return "http://wap.lending.example/project/detail/" + getInvestProject().getProjectId();
        }
        return wapShareLink;
    }

    /**
     * Null JSON returns a detail with all fields null. getActionText, getProjectRemark and
     * getShareLink then throw.
     */
    public static ProjectIntroduction fromJson(JSONObject json) {
        ProjectIntroduction detail = new ProjectIntroduction();
        if (json == null) {
            return detail;
        }

        // Uses the detail and basic parsers, unlike ProjectEnterpriseDetail.
        detail.investProject = InvestProject.fromDetailJson(json.optJSONObject("investProject"));
        detail.projectInfo = ProjectRiskInfo.fromJsonBasic(json.optJSONObject("projectInfo"));

        detail.loanEnterprise = ProjectEnterprise.parse(json.optJSONObject("loanEnterprise"));//借款企业
        ProjectEnterprise.parse(json.optJSONObject("guarantorEnterpriseInfo"));//担保企业
        detail.coreEnterprise = ProjectEnterprise.parse(json.optJSONObject("coreEnterprise"));//核心企业
        detail.creditorEnterprise = ProjectEnterprise.parse(json.optJSONObject("creditorEnterprise"));//债权企业

        json.optString("coreEnterpriseDetailLink");
        json.optString("coreEnterpriseDetailLogoUrl");
        // disclaimerContent and wapShareLink become "" when absent. Unlike the enterprises and the
        // record fields, they are never null after a non-null parse.
        detail.disclaimerContent = json.optString("disclaimerContent");
        json.optString("riskTipLink");
        detail.wapShareLink = json.optString("wapShareLink");
        json.optString("loanCarryInterestInfo");
        json.optString("coreEnterpriseDetailMainTitle");
        json.optString("coreEnterpriseDetailSubHead");
        // financingOrion is set only when investProject.financingRequest exists. Otherwise it
        // stays null.
        if(json.optJSONObject("investProject") != null && json.optJSONObject("investProject").optJSONObject("financingRequest") != null){
            JSONObject financingRequest = json.optJSONObject("investProject").optJSONObject("financingRequest");
            // optString turns a missing financingOrion into "". So null means there was no
            // financingRequest, while "" means the request lacked the key.
            detail.financingOrion = financingRequest.optString("financingOrion");
            financingRequest.optString("financingOrionName");
            financingRequest.optString("financingOrionDesc");
        }

        // Numeric values come back as strings, so a count of 3 becomes "3".
        if(json.optJSONObject("creditorLoanRecordVO") != null){
            JSONObject creditorLoanRecordVO = json.optJSONObject("creditorLoanRecordVO");
            // All seven record fields are filled together, and missing keys inside a present
            // record give "". A null loanCount therefore means the record itself was absent.
            detail.loanCount = creditorLoanRecordVO.optString("loanCount");
            detail.amount = creditorLoanRecordVO.optString("amount");
            detail.totalRepayAmount = creditorLoanRecordVO.optString("totalRepayAmount");
            detail.overdueAmt = creditorLoanRecordVO.optString("overdueAmt");
            creditorLoanRecordVO.optString("sumRepayCount");
            detail.successRepayCount = creditorLoanRecordVO.optString("successRepayCount");
            detail.overdueRepayCount = creditorLoanRecordVO.optString("overdueRepayCount");
            detail.fifteenDaysOverdueCount = creditorLoanRecordVO.optString("fifteenDaysOverdueCount");
        }

        CompanyProfile.parse(json.optJSONObject("creditorEnterpriseInfoVO"));
        CreditSummary.fromJson(json.optJSONObject("creditorLoanRecordVO"));

        return detail;
    }

}
