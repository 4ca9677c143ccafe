/*
 * Aggregates one project's detail response, parsed from JSON: the project itself, the user's
 * account, the risk assessment and investment flags. Two factories fill different subsets.
 * fromJson builds an InvestProject along with repayment and label data, while fromProjectJson
 * builds a BidProject along with the risk-reveal, intercept and allow fields; any field a factory
 * does not touch keeps its Java default. Both factories stamp the parsed project with a
 * server-to-local clock offset. Both also need an integer successInvestCount, and return null
 * without it. A few flags have setters so callers can update them after parsing.
 */
package com.teldalix.daokoudai.model;

import android.text.TextUtils;

import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.RiskAssessment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailResult {

    private BidProject project;
    private InvestProject investProject;
    /**
     * Boxed Integer, so it stays null on a result returned early for null json.
     */
    private Integer successInvestCount;
    private String returnedInterestAmt;
    private ArrayList<RepaymentItem> loanReturnList;
    /**
     * Set only by fromProjectJson, so results from fromJson always report false.
     */
    private boolean allow;
    private OpenAccountInfo account;
    private RiskAssessment riskResult;
    /**
     * Not exposed directly; it only feeds isEligibleForInvest.
     */
    private boolean newer;
    private List<ProjectLabel> projectLabels;
    private String evaluationResult;
    private String reminderContent;
    private boolean riskTypeOpenStatus;

    private boolean oldPeople;             //是否老年用户
    private String oldPeopleTips;          //老年用户提示文案
    private boolean investedThisProject;
    private boolean lowerLeveStatusOverdue;
    private String interceptReminderContent;
    private boolean riskRevealValid;       //风险揭示书是否有效
    private String riskRevealContent;
    private String userInvestIdentifyStatus;

    public OpenAccountInfo getAccount() {
        return account;
    }

    public String getInterceptReminderContent() {
        return interceptReminderContent;
    }

    public BidProject getProject() {
        return project;
    }

    public InvestProject getInvestProject() {
        return investProject;
    }

    public ArrayList<RepaymentItem> getLoanReturnList() {
        return loanReturnList;
    }

    public String getOldPeopleTips() {
        return oldPeopleTips;
    }

    public List<ProjectLabel> getProjectLabels() {
        return projectLabels;
    }

    public String getReminderContent() {
        return reminderContent;
    }

    public String getReturnedInterestAmt() {
        return returnedInterestAmt;
    }

    public String getEvaluationResult() {
        return evaluationResult;
    }

    public RiskAssessment getRiskResult() {
        return riskResult;
    }

    public String getRiskRevealContent() {
        return riskRevealContent;
    }

    public Integer getSuccessInvestCount() {
        return successInvestCount;
    }

    public String getUserInvestIdentifyStatus() {
        return userInvestIdentifyStatus;
    }

    public boolean isAllow() {
        return allow;
    }

    public boolean isInvestedThisProject() {
        return investedThisProject;
    }

    public boolean isOldPeople() {
        return oldPeople;
    }

    /**
     * True only when newer is false and ProjectLabel.hasNew reports true for the parsed labels.
     * fromProjectJson never fills projectLabels, so they are null on its results.
     */
    public boolean isEligibleForInvest() {
        return !newer && ProjectLabel.hasNew(projectLabels);
    }

    public boolean isLowerLeveStatusOverdue() {
        return lowerLeveStatusOverdue;
    }

    public boolean isRiskRevealValid() {
        return riskRevealValid;
    }

    public boolean isRiskTypeOpenStatus() {
        return riskTypeOpenStatus;
    }

    /**
     * Lets callers change this after parsing without a new response. fromJson is the only factory
     * that reads it from JSON.
     */
    public void setInvestedThisProject(boolean investedThisProject) {
        this.investedThisProject = investedThisProject;
    }

    public void setRiskRevealValid(boolean riskRevealValid) {
        this.riskRevealValid = riskRevealValid;
    }

    public static ProjectDetailResult fromJson(JSONObject json) {
        ProjectDetailResult overview = new ProjectDetailResult();
        // A null json returns an empty result rather than null; null is reserved for a parse
        // failure.
        if (json == null) {
            return overview;
        }
        try {
            overview.investProject = InvestProject.fromProjectJson(json.optJSONObject("investProject"));
            // offset between the server clock and the local clock
            if (json.optJSONObject("serviceCurrentDate") != null && overview.investProject != null) {
                // The offset is server time minus local time: a server time of 10,500 ms against a
                // local 10,000 ms stores 500. A missing time field reads as 0 and gives a large
                // negative offset.
                overview.investProject.setServiceTimeOffset(json.optJSONObject("serviceCurrentDate").optLong("time") - DateUtils.getNowGmt8Millis());
            }
            // getInt throws when the key is absent or not numeric, so this key is mandatory, and
            // fields read after it are then never filled.
            overview.successInvestCount = json.getInt("successInvestCount");
            overview.returnedInterestAmt = json.optString("returnedInterestAmt");
            overview.loanReturnList = RepaymentItem.parseList(json.optJSONArray("loanReturnList"));
            // Account data is read from the top-level object, not from a nested one.
            overview.account = OpenAccountInfo.fromJsonLm(json);
            overview.riskResult = RiskAssessment.fromJson(json.optJSONObject("riskResult"));
            overview.newer = json.optBoolean("newer");
            overview.projectLabels = ProjectLabel.parseList(json.optJSONArray("projectLabelVOList"));
            overview.evaluationResult = json.optString("evaluationResult");
            overview.reminderContent = json.optString("reminderContent");
            overview.riskTypeOpenStatus = json.optBoolean("riskTypeOpenStatus");
            overview.oldPeople = json.optBoolean("isOldPeople");
            overview.oldPeopleTips = json.optString("oldPeopleTips");
            overview.investedThisProject = json.optBoolean("investedThisProject");
            // Only the exact string OVERDUE sets this; any other or missing value gives false.
            overview.lowerLeveStatusOverdue = TextUtils.equals(json.optString("lowerLeveStatusOfPayback"), "OVERDUE");
            overview.userInvestIdentifyStatus = json.optString("userInvestIdentifyStatus");
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException discards the partly filled result, so callers get null.
            overview = null;
        }
        return overview;
    }

    public static ProjectDetailResult fromProjectJson(JSONObject json) {
        ProjectDetailResult overview = new ProjectDetailResult();
        if (json == null) {
            return overview;
        }
        try {
            // BidProject.fromJson dereferences its argument, so the response must contain a
            // project object.
            overview.project = BidProject.fromJson(json.optJSONObject("project"));
            // offset between the server clock and the local clock
            if (json.optJSONObject("serviceCurrentDate") != null && overview.project != null) {
                overview.project.setServiceTimeOffset(json.optJSONObject("serviceCurrentDate").optLong("time") - DateUtils.getNowGmt8Millis());
            }
            // Mandatory here as well, with the same null-on-failure outcome.
            overview.successInvestCount = json.getInt("successInvestCount");
            overview.evaluationResult = json.optString("evaluationResult");
            overview.reminderContent = json.optString("reminderContent");
            overview.account = OpenAccountInfo.fromJsonLm(json);
            overview.riskResult = RiskAssessment.fromJson(json.optJSONObject("riskResult"));
            overview.interceptReminderContent = json.optString("interceptReminderContent");
            overview.riskRevealValid = json.optBoolean("riskRevealValid");
            overview.riskRevealContent = json.optString("riskRevealContent");
            overview.userInvestIdentifyStatus = json.optString("userInvestIdentifyStatus");
            overview.allow = json.optBoolean("allow");
        } catch (JSONException e) {
            e.printStackTrace();
            overview = null;
        }
        return overview;
    }

}
