// Stand-in for the platform's server side, invest area: projects ("projects" in seed-invest.json),
// the users' investments (ApiStubState.investments), their records, repayment schedules and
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

    /** A row of the record lists (InvestProject3). */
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

    /** One record in full (InvestProject2). */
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

    /** The schedule of one record: a period a month, interest each period, the capital with the last. */
    static JSONObject paymentDetails(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject record = investment(user(params, state), params.get("transId"), state);
        JSONObject project = project(state, record.getString("projectNo"));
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
