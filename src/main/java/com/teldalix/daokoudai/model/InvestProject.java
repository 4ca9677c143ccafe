/*
 * Holds one lending project as the server describes it, with alias getters so that list, detail
 * and risk pages can each read the same fields. parse fills every parsed field from a JSON object.
 * fromJson, fromDetailJson and fromProjectJson delegate to it, parseOptional guards it against
 * null, and parseList applies it to each object in an array. Server-time state is kept apart from
 * parsing. setCurrentDate stores the server clock and derives its offset from local GMT+8 time,
 * and the two offset setters overwrite that offset directly.
 */
package com.teldalix.daokoudai.model;

import com.teldalix.daokoudai.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出借项目(标的)。列表、详情和风控页读取同一个 investProject/projectInfo 对象,
 * 各页面对同一字段用了不同的取值方法名, 这些方法返回同一个字段。
 * Amounts, rates and periods stay as the server's strings.
 */
public class InvestProject {

    /**
     * projectNo also serves as the id. ProjectIntroduction builds its fallback share link from it
     * through getProjectId.
     */
    private String projectNo;
    private String coreEnterpriseId;
    private String status;          // UPCOMING, INVESTING, FULLBID, PAYBACK, INVESTED
    private String projectName;
    private String subTitle;
    private String projectTag;
    private String projectType;
    private String projectSummary;
    private String projectRemark;   // 分享标题
    private String actionText;      // 分享内容
    private String areaInfo;
    private String activityTip;
    private String ratePerYear;     // 年化利率(含加息)
    private String awardRatePerYear;    // 加息利率
    private String dueTime;         // 期限
    private String dueTimeUnit;     // MONTH 或 DAY
    private String deferDueTime;    // 延长期限
    private String totalAmount;
    private String balance;         // 剩余可投金额
    private String raisedAmt;
    private String minInvestAmt;
    private String maxInvestAmt;    // 每人最多
    private String increaseAmt;     // 最小出借单位
    private String avgInvestAmt;
    /**
     * Unlike the amounts, the investor count is parsed to an int.
     */
    private int investCount;
    private String returnedNum;     // 已还期数
    private String totalReturnNum;  // 总期数
    private JSONObject startTime;   // 开标时间, {"time": 毫秒}
    /**
     * Milliseconds read from the "time" key nested inside interestDate. It stays 0 when that
     * object is absent.
     */
    private long interestDate;
    private String interestDateDesc;
    /**
     * Narrowed from the JSON double, so any precision beyond a float is lost.
     */
    private float rating;
    private boolean transferProject;
    private String introduction;
    private String fundsUse;
    private String guarantor;
    private String repayWayDesc;
    private String riskControl;     // 风控措施
    private String traceReview;     // 跟踪审查
    /**
     * The getters return these list references themselves, so a caller that changes a returned
     * list changes the project's list.
     */
    private ArrayList<PictureInfo> riskPicList;
    private ArrayList<PictureInfo> guarantyPicList;
    private ArrayList<PictureInfo> tracePicList;
    private ArrayList<ProjectLabel> labels;
    /** 服务器时间(毫秒), 来自 serviceCurrentDate */
    private long currentDate;
    /** 服务器时间与本机 GMT+8 时间之差 */
    private long timeOffset;

    public String getProjectNo() {
        return projectNo;
    }

    public String getId() {
        return projectNo;
    }

    public String getProjectId() {
        return projectNo;
    }

    public String getCoreEnterpriseId() {
        return coreEnterpriseId;
    }

    public String getStatus() {
        return status;
    }

    public String getProjectStatus() {
        return status;
    }

    /**
     * Uses an exact, case-sensitive match. A null status (before parse) or "" (missing key) gives
     * false.
     */
    public boolean isInvestable() {
        return "INVESTING".equals(status);
    }

    public String getTitle() {
        return projectName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubtitle() {
        return subTitle;
    }

    public String getProjectTag() {
        return projectTag;
    }

    public String getTagText() {
        return projectTag;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getProjectSummary() {
        return projectSummary;
    }

    public String getProjectRemark() {
        return projectRemark;
    }

    public String getActionText() {
        return actionText;
    }

    public String getAreaInfo() {
        return areaInfo;
    }

    public String getActivityTip() {
        return activityTip;
    }

    public String getRate() {
        return ratePerYear;
    }

    public String getYearRate() {
        return ratePerYear;
    }

    public String getExpectedYield() {
        return ratePerYear;
    }

    public String getExtraRate() {
        return awardRatePerYear;
    }

    public String getPeriod() {
        return dueTime;
    }

    public String getPeriodValue() {
        return dueTime;
    }

    public String getTerm() {
        return dueTime;
    }

    public String getTermLength() {
        return dueTime;
    }

    public String getPeriodUnit() {
        return dueTimeUnit;
    }

    public String getTermUnit() {
        return dueTimeUnit;
    }

    public String getExtraPeriod() {
        return deferDueTime;
    }

    public String getExtraTerm() {
        return deferDueTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getAmount() {
        return totalAmount;
    }

    public String getRemainAmount() {
        return balance;
    }

    public String getRemainingAmount() {
        return balance;
    }

    public String getAvailableAmount() {
        return balance;
    }

    public String getRaisedAmount() {
        return raisedAmt;
    }

    public String getMinInvestAmount() {
        return minInvestAmt;
    }

    public String getMinAmount() {
        return minInvestAmt;
    }

    public String getMaxInvestAmount() {
        return maxInvestAmt;
    }

    public String getMaxAmountPerPerson() {
        return maxInvestAmt;
    }

    public String getMaxAmount() {
        return maxInvestAmt;
    }

    public String getUnitAmount() {
        return increaseAmt;
    }

    public String getAvgAmount() {
        return avgInvestAmt;
    }

    public int getInvestCount() {
        return investCount;
    }

    public String getPaidPeriods() {
        return returnedNum;
    }

    public String getTotalPeriods() {
        return totalReturnNum;
    }

    public JSONObject getStartTime() {
        return startTime;
    }

    public JSONObject getBeginTime() {
        return startTime;
    }

    /**
     * Returns the same startTime object as getStartTime, so a change made through any alias is
     * seen by all of them.
     */
    public JSONObject getExtraInfo() {
        return startTime;
    }

    public JSONObject getExtraJson() {
        return startTime;
    }

    public JSONObject getTimeInfo() {
        return startTime;
    }

    public long getInterestDate() {
        return interestDate;
    }

    public String getInterestDateText() {
        return interestDateDesc;
    }

    public float getRating() {
        return rating;
    }

    public boolean isTransferable() {
        return transferProject;
    }

    public String getDescription() {
        return introduction;
    }

    public String getFundsUse() {
        return fundsUse;
    }

    public String getGuaranteeWay() {
        return guarantor;
    }

    public String getRepayWay() {
        return repayWayDesc;
    }

    public String getRiskControl() {
        return riskControl;
    }

    public String getRiskText() {
        return riskControl;
    }

    public String getTraceReview() {
        return traceReview;
    }

    public String getBrotherText() {
        return traceReview;
    }

    public ArrayList<PictureInfo> getRiskImages() {
        return riskPicList;
    }

    public ArrayList<PictureInfo> getRiskPictures() {
        return riskPicList;
    }

    public ArrayList<PictureInfo> getGuaranteeImages() {
        return guarantyPicList;
    }

    public ArrayList<PictureInfo> getLoanPictures() {
        return guarantyPicList;
    }

    public ArrayList<PictureInfo> getTraceImages() {
        return tracePicList;
    }

    public ArrayList<PictureInfo> getOtherPictures() {
        return tracePicList;
    }

    public List<ProjectLabel> getLabels() {
        return labels;
    }

    /**
     * 服务器当前时间, 没有时为 0
     */
    public long getStartMillis() {
        // Only setCurrentDate writes this field and parse never does, so a freshly parsed project
        // reports 0 here.
        return currentDate;
    }

    public void setCurrentDate(long currentDate) {
        this.currentDate = currentDate;
        // The offset is server time minus local GMT+8 time. A server value of 2,000,003,000
        // against a local 2,000,000,000 stores 3,000, and a server clock that is behind the device
        // gives a negative offset.
        this.timeOffset = currentDate - DateUtils.getNowGmt8Millis();
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public long getServerOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        // This overwrites only the offset and leaves currentDate at its last value, so the two can
        // stop matching what setCurrentDate would have derived.
        this.timeOffset = timeOffset;
    }

    public void setServiceTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    /**
     * A null json gives a project with every field unset. Missing strings become "", missing
     * period counts "0".
     */
    public static InvestProject parse(JSONObject json) {
        InvestProject project = new InvestProject();
        // Returning before any assignment leaves the strings, lists and startTime null rather than
        // "" or empty, so callers of the getters must expect null on this path.
        if (json == null) {
            return project;
        }
        project.projectNo = json.optString("projectNo");
        project.coreEnterpriseId = json.optString("coreEnterpriseId");
        project.status = json.optString("status");
        project.projectName = json.optString("projectName");
        project.subTitle = json.optString("subTitle");
        project.projectTag = json.optString("projectTag");
        // Some fields come from differently named server keys: the type from investProjectType,
        // the summary from financingOrionName, and activityTip from interestRateHikeDesc.
        project.projectType = json.optString("investProjectType");
        project.projectSummary = json.optString("financingOrionName");
        project.projectRemark = json.optString("projectRemark");
        project.actionText = json.optString("actionText");
        project.areaInfo = json.optString("areaInfo");
        project.activityTip = json.optString("interestRateHikeDesc");
        project.ratePerYear = json.optString("ratePerYear");
        project.awardRatePerYear = json.optString("awardRatePerYear");
        project.dueTime = json.optString("dueTime");
        project.dueTimeUnit = json.optString("dueTimeUnit");
        // A missing extension reads as "0" rather than "", the same way as the period counts.
        project.deferDueTime = json.optString("deferDueTime", "0");
        project.totalAmount = json.optString("totalAmount");
        project.balance = json.optString("balance");
        project.raisedAmt = json.optString("raisedAmt");
        project.minInvestAmt = json.optString("minInvestAmt");
        project.maxInvestAmt = json.optString("maxInvestAmt");
        project.increaseAmt = json.optString("increaseAmt");
        project.avgInvestAmt = json.optString("avgInvestAmt");
        // A missing or non-numeric count gives 0.
        project.investCount = json.optInt("investCount");
        project.returnedNum = json.optString("returnedNum", "0");
        project.totalReturnNum = json.optString("totalReturnNum", "0");
        project.startTime = json.optJSONObject("startTime");
        // A missing or non-object startTime is replaced with an empty object, so readers need no
        // null check and a later optLong("time") on it yields 0.
        if (project.startTime == null) {
            project.startTime = new JSONObject();
        }
        JSONObject interest = json.optJSONObject("interestDate");
        if (interest != null) {
            project.interestDate = interest.optLong("time");
        }
        project.interestDateDesc = json.optString("interestDateDesc");
        // Defaults to 0 when the key is missing.
        project.rating = (float) json.optDouble("rating", 0);
        project.transferProject = json.optBoolean("transferProject");
        project.introduction = json.optString("introduction");
        project.fundsUse = json.optString("fundsUse");
        project.guarantor = json.optString("guarantor");
        project.repayWayDesc = json.optString("repayWayDesc");
        project.riskControl = json.optString("riskControl");
        project.traceReview = json.optString("traceReview");
        // Each picture list and the label list is built by its own parser from the matching array,
        // and the array may be absent from the response.
        project.riskPicList = PictureInfo.parseList(json.optJSONArray("riskPicList"));
        project.guarantyPicList = PictureInfo.parseList(json.optJSONArray("guarantyPicList"));
        project.tracePicList = PictureInfo.parseList(json.optJSONArray("tracePicList"));
        project.labels = ProjectLabel.parseList(json.optJSONArray("labels"));
        return project;
    }

    /**
     * These three factories are interchangeable. Each passes straight to parse, so a null argument
     * still gives an empty project, not null.
     */
    public static InvestProject fromJson(JSONObject json) {
        return parse(json);
    }

    public static InvestProject fromDetailJson(JSONObject json) {
        return parse(json);
    }

    public static InvestProject fromProjectJson(JSONObject json) {
        return parse(json);
    }

    /**
     * Unlike parse, a null json gives null.
     */
    public static InvestProject parseOptional(JSONObject json) {
        return json == null ? null : parse(json);
    }

    /**
     * Null input gives an empty list. Non-object elements are skipped.
     */
    public static ArrayList<InvestProject> parseList(JSONArray array) {
        ArrayList<InvestProject> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        // Order follows the array. For [{...}, 5, {...}] the number is skipped and the result
        // holds two projects, at indices 0 and 1.
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(parse(obj));
            }
        }
        return list;
    }
}
