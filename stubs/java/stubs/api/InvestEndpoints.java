// Stand-in for the platform's server side, invest area: projects ("projects" in seed-invest.json) and
// their documents, the users' investments (ApiStubState.investments), their records, repayment schedules and
// distribution by enterprise. Schedules pay interest monthly and the capital with the last period.
package stubs.api;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.api.ApiEndpoints.copy;
import static stubs.api.ApiEndpoints.page;
import static stubs.api.ApiEndpoints.user;

public class InvestEndpoints {

    static final ApiEndpoints.ApiError NO_PROJECT = new ApiEndpoints.ApiError("E2010001", "项目不存在");
    static final ApiEndpoints.ApiError NO_RECORD = new ApiEndpoints.ApiError("E2010002", "出借记录不存在");

    static void register(Map<String, ApiEndpoints.Endpoint> all) {
        ApiEndpoints.Endpoint accountStatus = all.get("appAccountStatus");
        all.put("appAccountStatus", (p, s) -> accountStatus.answer(p, s).put("hasOverdueProject", hasOverdue(user(p, s), s)));
        all.put("userInvestRecord", InvestEndpoints::userInvestRecord);
        all.put("userInvetingDetail", InvestEndpoints::userInvetingDetail);
        all.put("paymentDetails", InvestEndpoints::paymentDetails);
        all.put("listInvestScale", InvestEndpoints::listInvestScale);
        all.put("listInvestProject", InvestEndpoints::listInvestProject);
        all.put("getAppProjectIntroduction", InvestEndpoints::getAppProjectIntroduction);
        all.put("getAppProjectDetail", InvestEndpoints::getAppProjectDetail);
        all.put("getProjectDescription", (p, s) -> new JSONObject().put("projectInfoVO", description(project(s, p.get("projectNo")), s)));
        all.put("getFinancingInfo", (p, s) -> copy(docs(project(s, p.get("projectNo")), s).getJSONObject("financing")));
        all.put("getCreditorInfo", (p, s) -> copy(docs(project(s, p.get("projectNo")), s).getJSONObject("financing")));
        all.put("getRiskControl", (p, s) -> new JSONObject().put("projectInfo", docs(project(s, p.get("projectNo")), s)));
        all.put("getPostLoanManagement", (p, s) -> new JSONObject().put("postLoanManagementVO", docs(project(s, p.get("projectNo")), s).get("postLoan")));
        all.put("getAuthInfo", (p, s) -> new JSONObject().put("authInfoList", docs(project(s, p.get("projectNo")), s).get("authInfoList")));
        all.put("investProjectRiskRLevel", (p, s) -> new JSONObject().put("list", s.data.getJSONArray("riskStats")).put("date", s.data.getString("riskStatsDate")));
        all.put("getProjectInvestList", InvestEndpoints::getProjectInvestList);
        all.put("getInvestOrder", InvestEndpoints::getInvestOrder);
        all.put("getInvestUserInfo", InvestEndpoints::getInvestUserInfo);
        all.put("applyCA", (p, s) -> {
            user(p, s).put("caApplied", true);
            return new JSONObject();
        });
        all.put("investPrompt", InvestEndpoints::investPrompt);
        all.put("investConfirm", (p, s) -> Depository.start(s, user(p, s), "INVEST", checkInvest(p, s)));
        Depository.OPERATIONS.put("INVEST", InvestEndpoints::invest);
        all.put("getProjectDeferDetail", (p, s) -> new JSONObject().put("detail",
                copy(project(s, p.get("projectNo")).optJSONObject("defer") == null ? new JSONObject() : project(s, p.get("projectNo")).getJSONObject("defer"))));
    }

    static boolean hasOverdue(JSONObject user, ApiStubState state) throws Exception {
        for (JSONObject record : state.investments) {
            if (record.getString("mobile").equals(user.getString("mobile")) && overdue(project(state, record.getString("projectNo")))) {
                return true;
            }
        }
        return false;
    }

    static JSONObject project(ApiStubState state, String projectNo) throws Exception {
        JSONArray projects = state.data.getJSONArray("projects");
        for (int i = 0; i < projects.length(); i++) {
            if (projects.getJSONObject(i).getString("projectNo").equals(projectNo)) {
                return projects.getJSONObject(i);
            }
        }
        throw NO_PROJECT;
    }

    /**
     * The documents of a project: those of its kind ("projectDocs": "" micro, "default" supply-chain) with its own
     * borrower ("borrowers" by the project's borrowerId: its creditorEnterpriseInfoVO, creditorLoanRecordVO and, if
     * any, creditorPersonalInfoVO and authInfoList) and, for supply-chain, its core enterprise's registration (the
     * enterprise's profile).
     */
    static JSONObject docs(JSONObject project, ApiStubState state) throws Exception {
        String id = project.optString("coreEnterpriseId");
        JSONObject docs = copy(state.data.getJSONObject("projectDocs").getJSONObject(id.isEmpty() ? "" : "default"));
        JSONObject borrower = state.data.getJSONObject("borrowers").getJSONObject(project.getString("borrowerId"));
        JSONObject name = new JSONObject().put("name", borrower.getJSONObject("creditorEnterpriseInfoVO").get("companyName"));
        docs.put("loanEnterprise", name).put("creditorEnterprise", name).put("creditorLoanRecordVO", borrower.get("creditorLoanRecordVO"))
                .put("authInfoList", borrower.opt("authInfoList")).getJSONObject("financing")
                .put("creditorEnterpriseInfoVO", borrower.get("creditorEnterpriseInfoVO")).put("creditorPersonalInfoVO", borrower.opt("creditorPersonalInfoVO"))
                .put("coreEnterpriseInfoVO", id.isEmpty() ? null : coreEnterprise(project, state));
        return docs;
    }

    /** A core enterprise as the financing information reads it: its profile's name, registration and description. */
    static JSONObject coreEnterprise(JSONObject project, ApiStubState state) throws Exception {
        JSONObject profile = state.data.getJSONObject("enterpriseProfiles").optJSONObject(project.getString("coreEnterpriseId"));
        JSONObject group = profile == null ? new JSONObject() : profile.getJSONObject("group");
        JSONObject registration = group.optJSONObject("industryCommerceInformationVO") == null ? new JSONObject() : group.getJSONObject("industryCommerceInformationVO");
        return new JSONObject().put("companyName", profile == null ? project.optString("coreEnterpriseName") : profile.get("name"))
                .put("registeredCapital", registration.optString("registFund")).put("unit", registration.optString("unit"))
                .put("address", registration.optString("address")).put("openDate", registration.optString("openDate"))
                .put("legalPerson", registration.optString("artificialName")).put("industryTypeName", registration.optString("industry"))
                .put("companyDesc", group.optJSONObject("coreEnterpriseInfoVO") == null ? "" : group.getJSONObject("coreEnterpriseInfoVO").optString("information"));
    }

    /** Not yet raised: the total less what is raised. */
    static BigDecimal balance(JSONObject project) throws Exception {
        return amount(project.get("totalAmount")).subtract(amount(project.get("raisedAmt")));
    }

    /** The project as the detail pages read it (InvestProject), with its balance. */
    static JSONObject investProject(JSONObject project, ApiStubState state) throws Exception {
        JSONObject out = copy(project).put("balance", money(balance(project)))
                .put("financingRequest", new JSONObject().put("financingOrion", project.optString("financingOrion"))
                        .put("financingOrionName", project.optString("financingOrionName")))
                .put("projectRemark", project.get("projectName") + "，预计年化" + project.get("ratePerYear") + "%")
                .put("actionText", "出借期限" + project.get("dueTime") + ("MONTH".equals(project.get("dueTimeUnit")) ? "个月" : "天"));
        out.remove("labels");
        out.remove("defer");
        return out;
    }

    /** The intro of a project: the project, its enterprises, the share link. */
    static JSONObject getAppProjectIntroduction(Map<String, String> params, ApiStubState state) throws Exception {
        ApiEndpoints.userOrGuest(params, state);
        JSONObject project = project(state, params.get("projectNo"));
        JSONObject docs = docs(project, state);
        return new JSONObject().put("investProject", investProject(project, state))
                .put("projectInfo", new JSONObject().put("investProjectRiskLevel", level(project)))
                .put("coreEnterprise", new JSONObject().put("name", project.optString("coreEnterpriseName"))
                        .put("enterpriseId", project.optString("coreEnterpriseId")))
                .put("loanEnterprise", docs.get("loanEnterprise")).put("creditorEnterprise", docs.get("creditorEnterprise"))
                .put("creditorLoanRecordVO", docs.get("creditorLoanRecordVO"))
                .put("disclaimerContent", project.get("projectName"))
                .put("wapShareLink", state.url("wap/project/" + project.get("projectNo") + "?app=android"));
    }

    static final String[] LEVELS = {"ZERO", "ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE"};

    static String level(JSONObject project) {
        return LEVELS[project.optInt("riskLevel")];
    }

    /** The lowest risk level (stars, higher is safer) each risk type may lend to. */
    static int lowestLevel(String riskType) {
        return "保守型".equals(riskType) ? 8 : "稳健型".equals(riskType) ? 6 : 0;
    }

    static boolean owns(JSONObject user, String projectNo, ApiStubState state) throws Exception {
        for (JSONObject record : state.investments) {
            if (record.getString("mobile").equals(user.getString("mobile")) && record.getString("projectNo").equals(projectNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A project's state for this user: the depository account fields (top level), risk result and whether
     * the project's risk level suits it, whether the user is new (no investment yet), 60 or older (by the
     * ID card), has lent to it, and the repayment plan of a repaying project.
     */
    static JSONObject getAppProjectDetail(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = ApiEndpoints.userOrGuest(params, state);
        JSONObject project = project(state, params.get("projectNo"));
        int invested = 0;
        for (JSONObject record : state.investments) {
            invested += record.getString("projectNo").equals(project.get("projectNo")) ? 1 : 0;
        }
        JSONObject out = user == null ? new JSONObject() : copy(user.getJSONObject("accountStatus"));
        out.put("investProject", investProject(project, state)).put("successInvestCount", invested)
                .put("serviceCurrentDate", time(System.currentTimeMillis()))
                .put("projectLabelVOList", project.optJSONArray("labels") == null ? new JSONArray() : project.getJSONArray("labels"))
                .put("lowerLeveStatusOfPayback", project.optString("paybackStatus"));
        if (user == null) {
            return out;
        }
        boolean owned = owns(user, project.getString("projectNo"), state);
        String idCard = user.optString("idCardCode");
        boolean old = idCard.length() == 18 && Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(idCard.substring(6, 10)) >= 60;
        evaluate(out, project);
        boolean newer = true;
        for (JSONObject record : state.investments) {
            newer &= !record.getString("mobile").equals(user.getString("mobile"));
        }
        out.put("newer", newer).put("isOldPeople", old).put("investedThisProject", owned)
                .put("oldPeopleTips", old ? "您已年满60周岁，请确认本次出借为您本人的真实意愿，并已充分了解项目风险。" : "");
        if (owned && project.has("interestDate")) {
            BigDecimal interest = BigDecimal.ZERO;
            JSONArray returns = new JSONArray();
            for (JSONObject record : state.investments) {
                if (record.getString("mobile").equals(user.getString("mobile")) && record.getString("projectNo").equals(project.get("projectNo"))) {
                    interest = interest.add(monthlyInterest(record, project));
                    // the whole plan: each record's periods as paymentDetails answers them, added up period by period
                    JSONArray plan = plan(record, project).getJSONArray("investingReturns");
                    for (int i = 0; i < plan.length(); i++) {
                        JSONObject period = plan.getJSONObject(i);
                        JSONObject sum = i < returns.length() ? returns.getJSONObject(i)
                                : new JSONObject(period, new String[] {"returnTime", "repayStatus", "returnStatus"}).put("returnNum", i + 1);
                        returns.put(i, sum.put("capitalAmt", money(amount(sum.opt("capitalAmt")).add(amount(period.get("capitalAmt")))))
                                .put("interestAmt", money(amount(sum.opt("interestAmt")).add(amount(period.get("interestAmt"))))));
                    }
                }
            }
            // a supply-chain project's page lists the interest periods, then the principal in a row of its own (本金)
            if (!project.optString("coreEnterpriseId").isEmpty() && returns.length() > 0) {
                JSONObject last = returns.getJSONObject(returns.length() - 1);
                returns.put(new JSONObject(last, new String[] {"returnTime", "repayStatus", "returnStatus"})
                        .put("returnNum", returns.length() + 1).put("capitalAmt", last.get("capitalAmt")).put("interestAmt", money(BigDecimal.ZERO)));
                last.put("capitalAmt", money(BigDecimal.ZERO));
            }
            out.put("returnedInterestAmt", money(interest.multiply(new BigDecimal(project.optInt("returnedNum")))))
                    .put("loanReturnList", returns);
        }
        return out;
    }

    /** Whether the risk result in out (the user's account status) admits the project: evaluationResult, reminderContent. */
    static JSONObject evaluate(JSONObject out, JSONObject project) throws Exception {
        JSONObject risk = out.optJSONObject("riskResult");
        if (risk == null || !risk.optBoolean("answerValid")) {
            return out.put("evaluationResult", "NOTINVOLVED").put("reminderContent", "您尚未完成有效的风险承受能力测评，请先测评。");
        } else if (project.optInt("riskLevel") < lowestLevel(risk.optString("userRiskType"))) {
            return out.put("evaluationResult", "MISMATCH").put("reminderContent", "该项目风险等级超出您的风险承受能力（" + risk.optString("userRiskType") + "），请重新评估。");
        }
        return out.put("evaluationResult", "ALLOWED");
    }

    /** The project information tab (ProjectDetail's projectInfoVO). */
    static JSONObject description(JSONObject project, ApiStubState state) throws Exception {
        JSONObject docs = docs(project, state);
        JSONObject out = new JSONObject().put("projectNo", project.get("projectNo")).put("name", project.get("projectName"))
                .put("status", project.get("status")).put("totalAmount", project.get("totalAmount"))
                .put("dueTime", project.optInt("dueTime")).put("deferDueTime", project.optInt("deferDueTime"))
                .put("dueTimeUnit", project.get("dueTimeUnit")).put("ratePerYear", project.get("ratePerYear"))
                .put("repayWay", "FIRST_INTEREST_LAST_CAPITAL").put("repayWayDesc", "按月付息，到期还本")
                .put("investProjectRiskLevel", level(project)).put("rLevel", level(project))
                .put("serviceCurrentDate", time(System.currentTimeMillis()))
                .put("bidEndTime", time(System.currentTimeMillis() + 3L * 24 * 3600 * 1000));
        if (project.has("interestDate")) {
            out.put("repayStartTime", project.get("interestDate"));
        }
        for (String key : new String[] {"introduction", "fundsUse", "repayment", "relatedExpenses", "borrowerCondition",
                "creditMeasure", "agreementUrl", "threePartyAgreementUrl"}) {
            out.put(key, docs.optString(key));
        }
        return out;
    }

    /** The project's lenders (masked mobiles), newest first, paged. */
    static JSONObject getProjectInvestList(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject project = project(state, params.get("projectNo"));
        JSONArray lenders = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = state.investments.size() - 1; i >= 0; i--) {
            JSONObject record = state.investments.get(i);
            if (record.getString("projectNo").equals(project.get("projectNo")) && !record.has("transferNo")) {
                String mobile = record.getString("mobile");
                lenders.put(new JSONObject().put("investUser", mobile.substring(0, 3) + "****" + mobile.substring(7))
                        .put("investAmt", amount(record.get("amount")).doubleValue()).put("investTime", time(record.getLong("investTime"))));
                total = total.add(amount(record.get("amount")));
            }
        }
        JSONObject page = page(lenders, "investList", params);
        return page.put("totalNum", lenders.length()).put("totalAmt", total.doubleValue()).put("viewCount", lenders.length());
    }

    /** What the order screen shows of the project (ProjectInfo). */
    static JSONObject getInvestOrder(Map<String, String> params, ApiStubState state) throws Exception {
        user(params, state);
        JSONObject project = project(state, params.get("projectNo"));
        boolean month = "MONTH".equals(project.get("dueTimeUnit"));
        return new JSONObject().put("project", new JSONObject().put("projectNo", project.get("projectNo"))
                .put("name", project.get("projectName")).put("coreEnterpriseShortName", project.optString("coreEnterpriseName"))
                .put("balance", money(balance(project))).put("ratePerYear", project.get("ratePerYear"))
                .put("minInvestAmt", project.get("minInvestAmt")).put("increaseAmt", project.get("increaseAmt"))
                .put("maxInvestAmt", project.get("maxInvestAmt")).put("investProjectType", project.get("investProjectType"))
                .put("dueTime", new JSONObject().put("month", month ? project.optInt("dueTime") : 0).put("day", month ? 0 : project.optInt("dueTime")))
                .put("riskTipLink", state.url("wap/agreement/risk?app=android")));
    }

    /** The user's side of an order (AccountInfo): balance, what is lent to this project, the limit, CA, unused coupons. */
    static JSONObject getInvestUserInfo(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject project = project(state, params.get("projectNo"));
        BigDecimal invested = BigDecimal.ZERO;
        for (JSONObject record : state.investments) {
            if (record.getString("mobile").equals(user.getString("mobile")) && record.getString("projectNo").equals(project.get("projectNo"))) {
                invested = invested.add(amount(record.get("amount")));
            }
        }
        JSONArray coupons = new JSONArray();
        for (int i = 0; user.optJSONArray("investCoupons") != null && i < user.getJSONArray("investCoupons").length(); i++) {
            if ("UNUSED".equals(user.getJSONArray("investCoupons").getJSONObject(i).optString("status"))) {
                coupons.put(user.getJSONArray("investCoupons").getJSONObject(i));
            }
        }
        String max = project.optString("maxInvestAmt");
        return new JSONObject().put("availableAmt", amount(user.getJSONObject("account").get("availableAmt")).doubleValue())
                .put("investedAmt", invested.doubleValue()).put("maxInvestAmt", max.isEmpty() ? project.get("totalAmount") : max)
                .put("dkdOpenStatus", true).put("acceptedAgreement", true).put("transferRiskRemind", true)
                .put("applyedCA", user.optBoolean("caApplied", true)).put("applyCAReminder", "出借前需申请电子签名（CA）证书，确认出借时将自动申请")
                .put("riskResult", user.getJSONObject("accountStatus").opt("riskResult")).put("bonusCouponList", coupons);
    }

    static final ApiEndpoints.ApiError NOT_INVESTING = new ApiEndpoints.ApiError("E2020001", "该项目当前不可出借");
    static final ApiEndpoints.ApiError OVER_BALANCE = new ApiEndpoints.ApiError("E2020002", "出借金额应小于项目剩余金额");
    static final ApiEndpoints.ApiError NOT_ENOUGH = new ApiEndpoints.ApiError("E2020003", "账户可用余额不足");

    /** The order checked against the project and the user's balance: {projectNo, amount, bonusId}. */
    static JSONObject checkInvest(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject project = project(state, params.get("projectNo"));
        BigDecimal amount = amount(params.getOrDefault("amount", "0"));
        if (!"INVESTING".equals(project.get("status")) || amount.signum() <= 0) {
            throw NOT_INVESTING;
        } else if (amount.compareTo(balance(project)) > 0) {
            throw OVER_BALANCE;
        } else if (amount.compareTo(amount(user.getJSONObject("account").get("availableAmt"))) > 0) {
            throw NOT_ENOUGH;
        }
        return new JSONObject().put("projectNo", project.get("projectNo")).put("amount", money(amount))
                .put("bonusId", params.getOrDefault("bonusId", "0"));
    }

    /** Checks the order; a large one (10,000 yuan or more) first gets the risk and spreading reminders, else the bank's page. */
    static JSONObject investPrompt(Map<String, String> params, ApiStubState state) throws Exception {
        return prompt(checkInvest(params, state), "INVEST", params, state);
    }

    /** A checked order ({projectNo, amount, ...}) of the bank's operation: the reminders of a large one, else the bank's page. */
    static JSONObject prompt(JSONObject order, String operation, Map<String, String> params, ApiStubState state) throws Exception {
        if (amount(order.get("amount")).compareTo(new BigDecimal(10000)) >= 0) {
            return new JSONObject().put("investReminder", new JSONObject()
                    .put("riskReminder", "出借有风险，请您充分了解项目信息后谨慎出借。")
                    .put("scatteredReminder", "单笔出借金额较大，建议您分散出借以降低风险。"));
        }
        return Depository.start(state, user(params, state), operation, order);
    }

    /** The bank's INVEST: the amount leaves the balance, joins the project's raised amount and becomes the user's investment. */
    static void invest(JSONObject user, JSONObject request, ApiStubState state) throws Exception {
        JSONObject order = request.getJSONObject("data");
        JSONObject project = project(state, order.getString("projectNo"));
        BigDecimal amount = amount(order.get("amount"));
        JSONObject account = user.getJSONObject("account");
        if (amount.compareTo(amount(account.get("availableAmt"))) > 0) {
            throw NOT_ENOUGH;
        } else if (amount.compareTo(balance(project)) > 0) {
            throw OVER_BALANCE;
        }
        account.put("availableAmt", amount(account.get("availableAmt")).subtract(amount).doubleValue());
        project.put("raisedAmt", money(amount(project.get("raisedAmt")).add(amount)));
        if (balance(project).signum() == 0) {
            project.put("status", "FULLBID");
        }
        for (int i = 0; user.optJSONArray("investCoupons") != null && i < user.getJSONArray("investCoupons").length(); i++) {
            JSONObject coupon = user.getJSONArray("investCoupons").getJSONObject(i);
            if (order.getString("bonusId").equals(coupon.optString("bonusId"))) {
                coupon.put("status", "USED").put("useTime", new JSONObject().put("time", String.valueOf(System.currentTimeMillis())));
            }
        }
        state.investments.add(new JSONObject().put("transId", "T" + request.getString("requestNo").substring(2))
                .put("mobile", user.getString("mobile")).put("projectNo", project.get("projectNo"))
                .put("amount", money(amount)).put("investTime", System.currentTimeMillis()));
    }

    /** The investment of this transId owned by the user. */
    static JSONObject investment(JSONObject user, String transId, ApiStubState state) throws Exception {
        for (JSONObject record : state.investments) {
            if (record.getString("transId").equals(transId) && record.getString("mobile").equals(user.getString("mobile"))) {
                return record;
            }
        }
        throw NO_RECORD;
    }

    static BigDecimal amount(Object value) {
        String text = String.valueOf(value);
        return text.isEmpty() || text.equals("null") ? BigDecimal.ZERO : new BigDecimal(text);
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The term in months (a term in days counts 30 days a month). */
    static int months(JSONObject project) {
        int due = project.optInt("dueTime");
        return "MONTH".equals(project.optString("dueTimeUnit")) ? due : Math.max(1, due / 30);
    }

    /** 2 lending, 3 full, 4 repaying, 5 repaid: the codes the record screen's tabs filter by. */
    static String statusCode(JSONObject project) {
        switch (project.optString("status")) {
            case "FULLBID": return "3";
            case "PAYBACK": return "4";
            case "INVESTED": return "5";
            default: return "2";
        }
    }

    static boolean overdue(JSONObject project) {
        return "PAYBACK".equals(project.optString("status"))
                && ("OVERDUE".equals(project.optString("paybackStatus")) || "GRACEPERIOD".equals(project.optString("paybackStatus")));
    }

    static long plusMonths(long time, int months) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }

    static JSONObject time(long time) throws Exception {
        return new JSONObject().put("time", time);
    }

    /** Interest of one monthly period. */
    static BigDecimal monthlyInterest(JSONObject record, JSONObject project) throws Exception {
        return amount(record.get("amount")).multiply(amount(project.get("ratePerYear")))
                .divide(new BigDecimal(1200), 2, RoundingMode.HALF_UP);
    }

    /** Capital not yet repaid: all of it until the last period is paid. */
    static BigDecimal holding(JSONObject record, JSONObject project) throws Exception {
        return "INVESTED".equals(project.optString("status")) ? BigDecimal.ZERO : amount(record.get("amount"));
    }

    /** A row of the record lists (UserInvestment). */
    static JSONObject row(JSONObject record, JSONObject project) throws Exception {
        boolean transfer = record.has("transferNo");
        int months = months(project);
        JSONObject row = new JSONObject().put("transId", record.get("transId"))
                .put("projectNo", transfer ? record.get("transferNo") : project.get("projectNo"))
                .put("projectName", project.get("projectName")).put("entName", project.optString("coreEnterpriseName"))
                .put("projectType", transfer ? "TRANSFER" : project.get("investProjectType"))
                .put("transferProject", transfer).put("dueTime", project.optInt("dueTime")).put("dueTimeUnit", project.get("dueTimeUnit"))
                .put("deferDueTime", project.optInt("deferDueTime")).put("deferReason", project.optString("deferReason"))
                .put("ratePerYear", project.get("ratePerYear")).put("investProjectStatus", project.get("status"))
                .put("projectPaybackStatus", project.optString("paybackStatus"))
                .put("returnTotalNum", project.optInt("totalReturnNum")).put("num", project.optInt("returnedNum"))
                .put("holdingPrincipal", money(holding(record, project)))
                .put("expectProfitAmt", money(monthlyInterest(record, project).multiply(new BigDecimal(months))));
        if (project.has("interestDate")) {
            long start = project.getJSONObject("interestDate").getLong("time");
            row.put("repayStartTime", time(start)).put("repayEndTime", time(plusMonths(start, months)));
        }
        return row;
    }

    /** The user's records, filtered by status codes ("2;3;4;5"), projectType and overdue (0 any, 1 only, -1 none). */
    static JSONObject userInvestRecord(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        String type = params.getOrDefault("projectType", "");
        String overdue = params.getOrDefault("overdue", "0");
        JSONArray rows = new JSONArray();
        for (JSONObject record : state.investments) {
            JSONObject project = project(state, record.getString("projectNo"));
            boolean typeMatches = type.isEmpty() || (type.equals("TRANSFER") ? record.has("transferNo")
                    : !record.has("transferNo") && project.getString("investProjectType").startsWith(type));
            boolean overdueMatches = overdue.equals("0") || overdue.equals("1") == overdue(project);
            if (record.getString("mobile").equals(user.getString("mobile")) && typeMatches && overdueMatches
                    && (";" + params.getOrDefault("status", "2;3;4;5") + ";").contains(";" + statusCode(project) + ";")) {
                rows.put(row(record, project));
            }
        }
        return page(rows, "list", params).put("overDueUrl", state.url("wap/overdue/progress?app=android"));
    }

    /** One record in full (UserInvestmentDetail). */
    static JSONObject userInvetingDetail(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject record = investment(user(params, state), params.get("transId"), state);
        JSONObject project = project(state, record.getString("projectNo"));
        JSONObject row = row(record, project);
        int paid = project.optInt("returnedNum");
        BigDecimal interest = monthlyInterest(record, project);
        JSONObject detail = new JSONObject().put("projectNo", row.get("projectNo")).put("projectName", project.get("projectName"))
                .put("entName", row.get("entName")).put("dueTime", row.get("dueTime")).put("dueTimeUnit", row.get("dueTimeUnit"))
                .put("investingAmt", money(amount(record.get("amount")))).put("ratePerYear", row.get("ratePerYear"))
                .put("investDate", time(record.getLong("investTime"))).put("totalReturnNum", row.get("returnTotalNum"))
                .put("hReturnNum", paid).put("investProjectType", project.get("investProjectType"))
                .put("projectNoStatus", project.get("status")).put("projectPaybackStatus", row.get("projectPaybackStatus"))
                .put("transferProject", row.get("transferProject")).put("baseProjectNo", project.get("projectNo"))
                .put("expectAmt", amount(row.get("expectProfitAmt")).doubleValue())
                .put("actualAmt", interest.multiply(new BigDecimal(paid)).doubleValue())
                .put("holdingPrincipal", amount(row.get("holdingPrincipal")).doubleValue())
                .put("transferableAmt", amount(row.get("holdingPrincipal")).doubleValue()).put("transferedAmt", 0)
                .put("actualPayedAmt", amount(record.optString("price", record.getString("amount"))).doubleValue())
                .put("period", new JSONObject().put("month", "MONTH".equals(row.get("dueTimeUnit")) ? row.getInt("dueTime") : 0)
                        .put("day", "MONTH".equals(row.get("dueTimeUnit")) ? 0 : row.getInt("dueTime")))
                .put("agreementUrl", project.optString("agreementUrl")).put("agreementPdf", project.optString("agreementUrl").endsWith(".pdf"))
                .put("overDueRecords", project.optJSONArray("overDueRecords") == null ? new JSONArray() : project.getJSONArray("overDueRecords"));
        if (row.has("repayStartTime")) {
            long start = row.getJSONObject("repayStartTime").getLong("time");
            detail.put("endDate", row.get("repayEndTime"));
            if (paid < row.getInt("returnTotalNum")) {
                detail.put("nextReturnDate", time(plusMonths(start, paid + 1)));
            }
        }
        return new JSONObject().put("detail", detail);
    }

    /** The schedule of the user's record of transId. */
    static JSONObject paymentDetails(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject record = investment(user(params, state), params.get("transId"), state);
        return plan(record, project(state, record.getString("projectNo")));
    }

    /** The schedule of one record: a period a month, interest each period, the capital with the last. */
    static JSONObject plan(JSONObject record, JSONObject project) throws Exception {
        JSONArray returns = new JSONArray();
        BigDecimal interest = monthlyInterest(record, project);
        BigDecimal unpaid = BigDecimal.ZERO;
        int total = project.optInt("totalReturnNum");
        int paid = project.optInt("returnedNum");
        for (int i = 0; i < total && project.has("interestDate"); i++) {
            BigDecimal capital = i == total - 1 ? amount(record.get("amount")) : BigDecimal.ZERO;
            boolean payed = i < paid;
            long due = plusMonths(project.getJSONObject("interestDate").getLong("time"), i + 1);
            JSONObject period = new JSONObject().put("returnTime", time(due)).put("capitalAmt", money(capital))
                    .put("interestAmt", money(interest)).put("repayStatus", payed ? "PAYED" : "PAYING")
                    .put("returnStatus", !payed && i == paid && overdue(project) ? project.getString("paybackStatus") : "NORMAL")
                    .put("payedCapitalAmt", payed ? capital.doubleValue() : 0).put("payedInterestAmt", payed ? interest.doubleValue() : 0)
                    .put("toCapitalAmt", payed ? 0 : capital.doubleValue()).put("toInsterestAmt", payed ? 0 : interest.doubleValue());
            if (payed) {
                period.put("realReturnTime", time(due));
            } else {
                unpaid = unpaid.add(capital).add(interest);
            }
            returns.put(period);
        }
        return new JSONObject().put("investingReturns", returns).put("repayWay", "MONTHLY_INTEREST")
                .put("countUnReturnAmtMsg", "待回款" + money(unpaid) + "元");
    }

    /** The capital the user has waiting in repaying projects, by core enterprise (the given one only when asked). */
    static JSONObject listInvestScale(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        Map<String, JSONObject> byEnterprise = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject record : state.investments) {
            JSONObject project = project(state, record.getString("projectNo"));
            String id = project.optString("coreEnterpriseId");
            if (!record.getString("mobile").equals(user.getString("mobile")) || !"PAYBACK".equals(project.optString("status"))
                    || params.containsKey("coreEnterpriseId") && !params.get("coreEnterpriseId").equals(id)) {
                continue;
            }
            JSONObject item = byEnterprise.get(id);
            if (item == null) {
                item = new JSONObject().put("enterpriseId", id).put("financingOrion", project.optString("financingOrion"))
                        .put("enterpriseName", id.isEmpty() ? "小微金融" : project.optString("coreEnterpriseName"))
                        .put("logo", state.url("static/ent_" + id + ".png")).put("investAmt", 0.0);
                byEnterprise.put(id, item);
            }
            item.put("investAmt", item.getDouble("investAmt") + amount(record.get("amount")).doubleValue());
            total = total.add(amount(record.get("amount")));
        }
        JSONArray list = new JSONArray();
        for (JSONObject item : byEnterprise.values()) {
            list.put(item.put("investScale", new BigDecimal(item.getDouble("investAmt") * 100).divide(total, 2, RoundingMode.HALF_UP).doubleValue()));
        }
        return new JSONObject().put("investScaleList", list).put("investScaleSize", list.length())
                .put("totalWaitRepayAmt", total.doubleValue());
    }

    /** The user's records in the projects of one core enterprise (and financing origin), paged. */
    static JSONObject listInvestProject(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONArray rows = new JSONArray();
        for (JSONObject record : state.investments) {
            JSONObject project = project(state, record.getString("projectNo"));
            if (record.getString("mobile").equals(user.getString("mobile"))
                    && project.optString("coreEnterpriseId").equals(params.getOrDefault("coreEnterpriseId", ""))
                    && (params.getOrDefault("financingOrion", "").isEmpty() || params.get("financingOrion").equals(project.optString("financingOrion")))) {
                rows.put(row(record, project));
            }
        }
        return page(rows, "list", params);
    }
}
