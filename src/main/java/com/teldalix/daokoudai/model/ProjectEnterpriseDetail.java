/*
 * Bundles a project's InvestProject, its risk info and up to four related enterprises, all parsed
 * from one JSON object. Display text is forwarded from the InvestProject.
 */
package com.teldalix.daokoudai.model;

import android.text.TextUtils;

import com.teldalix.daokoudai.model.bean.account.ProjectRiskInfo;

import org.json.JSONObject;

public class ProjectEnterpriseDetail {

    private InvestProject investProject;
    private ProjectRiskInfo projectInfo;

    private ProjectEnterprise loanEnterprise;//借款企业
    private ProjectEnterprise guarantorEnterprise;//担保企业
    private ProjectEnterprise coreEnterprise;//核心企业
    private ProjectEnterprise creditorEnterprise;//债权企业
    public ProjectEnterprise getCoreEnterprise() {
        return coreEnterprise;
    }

    public ProjectEnterprise getCreditorEnterprise() {
        return creditorEnterprise;
    }

    public ProjectEnterprise getGuarantorEnterprise() {
        return guarantorEnterprise;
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

    /**
     * Falls back to a fixed label when the InvestProject's action text is empty or null. Like
     * getProjectRemark, it needs investProject to be non-null, which a detail built from null json
     * does not satisfy.
     */
    public String getActionText() {
        if (TextUtils.isEmpty(getInvestProject().getActionText())) {
            return "点击查看详情";
        } else {
            return getInvestProject().getActionText();
        }
    }

    public String getProjectRemark() {
        return getInvestProject().getProjectRemark();
    }

    public static ProjectEnterpriseDetail fromJson(JSONObject json) {
        ProjectEnterpriseDetail detail = new ProjectEnterpriseDetail();
        // A null json returns a detail in which every field is null.
        if (json == null) {
            return detail;
        }

        // Uses InvestProject.fromJson, not the fromProjectJson variant that ProjectDetailResult
        // uses.
        detail.investProject = InvestProject.fromJson(json.optJSONObject("investProject"));
        detail.projectInfo = ProjectRiskInfo.fromJson(json.optJSONObject("projectInfo"));

        detail.loanEnterprise = ProjectEnterprise.parse(json.optJSONObject("loanEnterprise"));//借款企业
        // The guarantor sits under guarantorEnterpriseInfo, unlike the other three keys, which
        // match their field names.
        detail.guarantorEnterprise = ProjectEnterprise.parse(json.optJSONObject("guarantorEnterpriseInfo"));//担保企业
        detail.coreEnterprise = ProjectEnterprise.parse(json.optJSONObject("coreEnterprise"));//核心企业
        detail.creditorEnterprise = ProjectEnterprise.parse(json.optJSONObject("creditorEnterprise"));//债权企业

        return detail;
    }
}
