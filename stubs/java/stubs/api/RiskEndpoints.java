// Stand-in for the platform's server side: the risk questionnaire, the qualified-investor
// certification, the bid alarms, the gold-coin mall account and the message center (the
// questions, types, enterprises, notices and messages come from stubs/api/seed-risk.json).
package stubs.api;

import static stubs.api.ApiEndpoints.copy;
import static stubs.api.ApiEndpoints.page;
import static stubs.api.ApiEndpoints.user;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiskEndpoints {

    static final long YEAR_MS = 365L * 24 * 3600 * 1000;

    static void register(Map<String, ApiEndpoints.Endpoint> all) {
        // risk questionnaire
        all.put("listRiskQuestion", RiskEndpoints::listRiskQuestion);
        all.put("signRiskRevealFile", (p, s) -> {
            user(p, s).put("riskRevealValid", true);
            return new JSONObject();
        });
        // getUserOccupationInfo: AccountEndpoints (the user's "occupation")
        all.put("submitQuestionnaire", (p, s) -> new JSONObject().put("riskResult",
                "根据您的作答，您的风险类型为<b>" + riskType(p, s, user(p, s)) + "</b>，是否确认提交？"));
        all.put("saveQuestionnaire", RiskEndpoints::saveQuestionnaire);
        all.put("getQuestionnaireResult", RiskEndpoints::getQuestionnaireResult);
        // qualified-investor certification
        all.put("getUserInvestIdentifyInfo", (p, s) -> new JSONObject()
                .put("auditOpinion", user(p, s).optString("investIdentifyAuditOpinion")));
        all.put("uploadImages", RiskEndpoints::uploadImages);
        all.put("submitUserInvestIdentifyInfo", RiskEndpoints::submitUserInvestIdentifyInfo);
        // bid alarms
        all.put("getOpenBidAlarmVo", (p, s) -> {
            JSONObject user = user(p, s);
            return new JSONObject().put("openBidAlarmVo", copy(user.getJSONObject("bidAlarm"))
                    .put("open", user.getJSONObject("accountStatus").optBoolean("alarmOpen")));
        });
        all.put("editAlarmOpen", (p, s) -> {
            user(p, s).getJSONObject("accountStatus").put("alarmOpen", Boolean.parseBoolean(p.get("alarmOpen")));
            return new JSONObject();
        });
        all.put("editAlarmRatePerYear", (p, s) -> editAlarmRanges(p, s, "alarmRatePerYear", "RatePerYear"));
        all.put("editAlarmDueTime", (p, s) -> editAlarmRanges(p, s, "alarmDueTime", "DueTime"));
        all.put("getCoreEnterpriseList", RiskEndpoints::getCoreEnterpriseList);
        all.put("editAlarmEnterprises", RiskEndpoints::editAlarmEnterprises);
        // gold-coin mall
        all.put("getUserGoldAccount", RiskEndpoints::getUserGoldAccount);
        // message center
        all.put("listMsgDetail", (p, s) -> page(user(p, s).getJSONArray("messages"), "list", p));
        all.put("getMsgDetail", RiskEndpoints::getMsgDetail);
        all.put("getSysMsgList", (p, s) -> {
            user(p, s);
            return page(s.data.getJSONArray("sysMessages"), "list", p);
        });
        all.put("noticeApp", (p, s) -> page(ApiEndpoints.filter(s.data.getJSONArray("platformNotices"),
                "publishType", p.get("publishType")), "list", p));
    }

    /** A java.util.Date as the server's JSON writes it (time plus its calendar fields, China time). */
    static JSONObject date(long time) throws Exception {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.setTimeInMillis(time);
        return new JSONObject().put("time", time).put("year", c.get(Calendar.YEAR) - 1900)
                .put("month", c.get(Calendar.MONTH)).put("date", c.get(Calendar.DAY_OF_MONTH))
                .put("day", c.get(Calendar.DAY_OF_WEEK) - 1).put("hours", c.get(Calendar.HOUR_OF_DAY))
                .put("minutes", c.get(Calendar.MINUTE)).put("seconds", c.get(Calendar.SECOND))
                .put("timezoneOffset", -480).put("nanos", 0);
    }

    /** The questions without their option scores, the disclosure and whether the user has signed it. */
    static JSONObject listRiskQuestion(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONArray questions = copy(state.data.getJSONObject("riskQuestionnaire")).getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONArray options = questions.getJSONObject(i).getJSONArray("optionList");
            for (int j = 0; j < options.length(); j++) {
                options.getJSONObject(j).remove("score");
            }
        }
        return new JSONObject().put("riskTypeOpenStatus", user.getJSONObject("accountStatus").optBoolean("riskTypeOpenStatus"))
                .put("riskRevealValid", user.optBoolean("riskRevealValid"))
                .put("riskRevealContent", state.data.getJSONObject("riskQuestionnaire").optString("riskRevealContent"))
                .put("riskQuestion", new JSONObject().put("selectTypeRiskQuestionList", questions));
    }

    /** The type the answers score: one answer (an optionNo) per question, in order; the sum picks the type. */
    static String riskType(Map<String, String> params, ApiStubState state, JSONObject user) throws Exception {
        JSONObject questionnaire = state.data.getJSONObject("riskQuestionnaire");
        JSONArray questions = questionnaire.getJSONArray("questions");
        JSONArray answers = new JSONArray(params.getOrDefault("answers", "[]"));
        if (answers.length() != questions.length()) {
            throw new ApiEndpoints.ApiError("E1030001", "请完成所有问卷");
        }
        int score = 0;
        for (int i = 0; i < questions.length(); i++) {
            JSONArray options = questions.getJSONObject(i).getJSONArray("optionList");
            int before = score;
            for (int j = 0; j < options.length(); j++) {
                if (options.getJSONObject(j).getString("optionNo").equals(answers.optString(i))) {
                    score += options.getJSONObject(j).getInt("score");
                }
            }
            if (before == score) {
                throw new ApiEndpoints.ApiError("E1030002", "第" + (i + 1) + "题的答案无效");
            }
        }
        JSONArray types = questionnaire.getJSONArray("types");
        for (int i = 0; i < types.length() - 1; i++) {
            if (score <= types.getJSONObject(i).getInt("maxScore")) {
                return types.getJSONObject(i).getString("type");
            }
        }
        return types.getJSONObject(types.length() - 1).getString("type");
    }

    /** Keeps the scored type as the user's result for a year; a re-test uses up one of the year's re-tests. */
    static JSONObject saveQuestionnaire(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject status = user.getJSONObject("accountStatus");
        JSONObject old = status.optJSONObject("riskResult");
        int remain = old == null || old.optString("userRiskType").isEmpty()
                ? state.data.getJSONObject("riskQuestionnaire").getInt("retestsPerYear") : old.optInt("remainTimes") - 1;
        if (remain < 0) {
            throw new ApiEndpoints.ApiError("E1030003", "超过最大评估次数");
        }
        String type = riskType(params, state, user);
        long now = System.currentTimeMillis();
        status.put("riskResult", new JSONObject().put("userRiskType", type).put("name", user.optString("realName"))
                .put("answerValid", true).put("remainTimes", remain)
                .put("finishTime", date(now)).put("expireTime", date(now + YEAR_MS)));
        if (user.optJSONArray("riskHistory") == null) {
            user.put("riskHistory", new JSONArray());
        }
        user.getJSONArray("riskHistory").put(new JSONObject().put("userRiskType", type).put("finishTime", date(now))
                .put("questionnaireFilePath", TransferEndpoints.pdf(state, "risk/questionnaire_" + user.get("id") + "_"
                        + (user.getJSONArray("riskHistory").length() + 1) + ".pdf", "Risk tolerance questionnaire",
                        "User " + user.get("id"), "Answers " + params.get("answers"), "Finished " + new java.util.Date(now))));
        return new JSONObject();
    }

    /** The user's result with the report and the questionnaires answered so far, the latest first. */
    static JSONObject getQuestionnaireResult(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject result = user.getJSONObject("accountStatus").optJSONObject("riskResult");
        if (result == null) {
            return new JSONObject();
        }
        JSONArray history = new JSONArray();
        JSONArray answered = user.optJSONArray("riskHistory");
        for (int i = answered == null ? -1 : answered.length() - 1; i >= 0; i--) {
            history.put(answered.get(i));
        }
        return new JSONObject().put("riskResult", copy(result).put("historyAnswers", history)
                .put("riskRevealFilePath", TransferEndpoints.pdf(state, "risk/reveal_" + user.get("id") + ".pdf", "Risk disclosure",
                        "Online lending is not a bank deposit: interest and principal may be lost.", "Signed by user " + user.get("id"))));
    }

    /** Keeps the proof image (served under /files/) and its address for the user. */
    static JSONObject uploadImages(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        if (user.optJSONArray("uploadedImages") == null) {
            user.put("uploadedImages", new JSONArray());
        }
        JSONArray uploaded = user.getJSONArray("uploadedImages");
        String path = "proof/" + user.get("id") + "_" + (uploaded.length() + 1) + ".png";
        state.files.put(path, SettingsEndpoints.filePart(params, "").getBytes(StandardCharsets.ISO_8859_1));
        String url = state.url("files/" + path);
        uploaded.put(url);
        return new JSONObject().put("imageArray", new JSONArray().put(new JSONObject().put("url", url)));
    }

    /** Needs an uploaded asset or income proof; the certification then waits for review (SUBMIT). */
    static JSONObject submitUserInvestIdentifyInfo(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONArray details = new JSONArray(params.getOrDefault("detailList", "[]"));
        List<String> uploaded = new ArrayList<>();
        for (int i = 0; user.optJSONArray("uploadedImages") != null && i < user.getJSONArray("uploadedImages").length(); i++) {
            uploaded.add(user.getJSONArray("uploadedImages").getString(i));
        }
        int proofs = 0;
        for (int i = 0; i < details.length(); i++) {
            JSONObject detail = details.getJSONObject(i);
            if (!uploaded.contains(detail.optString("value"))) {
                throw new ApiEndpoints.ApiError("E1040001", "请选择相关图片！");
            }
            proofs += Arrays.asList("ASSET_CERTIFICATE", "INVEST_CERTIFICATE").contains(detail.optString("items")) ? 1 : 0;
        }
        if (proofs == 0) {
            throw new ApiEndpoints.ApiError("E1040001", "请选择相关图片！");
        }
        user.put("investIdentifyDetails", details);
        user.getJSONObject("accountStatus").put("userInvestIdentifyStatus", "SUBMIT");
        return new JSONObject();
    }

    /** Ranges "min,max;min,max" (at most three, inside the limits) replace the user's rate or term ranges. */
    static JSONObject editAlarmRanges(Map<String, String> params, ApiStubState state, String param, String name) throws Exception {
        JSONObject alarm = user(params, state).getJSONObject("bidAlarm");
        JSONObject limit = alarm.getJSONObject("limit" + name);
        JSONArray ranges = new JSONArray();
        for (String range : params.getOrDefault(param, "").split(";")) {
            String[] ends = range.split(",");
            double min = ends.length == 2 ? Double.parseDouble(ends[0]) : Double.NaN;
            double max = ends.length == 2 ? Double.parseDouble(ends[1]) : Double.NaN;
            if (!(min <= max && min >= limit.getDouble("min" + name) && max <= limit.getDouble("max" + name))) {
                throw new ApiEndpoints.ApiError("E1050001", "区间设置有误");
            }
            ranges.put(new JSONObject().put("min" + name, min).put("max" + name, max));
        }
        if (ranges.length() > 3) {
            throw new ApiEndpoints.ApiError("E1050001", "区间设置有误");
        }
        alarm.put(name.equals("DueTime") ? "dueTimeList" : "ratePerYearList", ranges);
        return new JSONObject();
    }

    /** The supply-chain enterprises (the core enterprises) and the small and micro merchants. */
    static JSONObject getCoreEnterpriseList(Map<String, String> params, ApiStubState state) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray enterprises = state.data.getJSONObject("coreEnterprises").getJSONArray("enterpriseList");
        for (int i = 0; i < enterprises.length(); i++) {
            JSONObject e = enterprises.getJSONObject(i);
            list.put(new JSONObject().put("id", e.get("enterpriseInfoId")).put("enterpriseId", e.get("enterpriseInfoId"))
                    .put("name", e.optString("shortName")).put("shortName", e.optString("shortName")));
        }
        return new JSONObject().put("list", list).put("smallList", copy(state.data).getJSONArray("smallMerchants"));
    }

    /** Comma-separated ids or "all" per group; at least one enterprise, and only known ones. */
    static JSONObject editAlarmEnterprises(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject alarm = user(params, state).getJSONObject("bidAlarm");
        JSONArray chain = new JSONArray();
        JSONArray small = new JSONArray();
        JSONArray enterprises = state.data.getJSONObject("coreEnterprises").getJSONArray("enterpriseList");
        for (String id : ids(params.get("supplyChainEnterpriseIds"))) {
            String name = id.equals("all") ? "全部" : null;
            for (int i = 0; i < enterprises.length() && name == null; i++) {
                name = id.equals(enterprises.getJSONObject(i).optString("enterpriseInfoId"))
                        ? enterprises.getJSONObject(i).getString("shortName") : null;
            }
            chain.put(new JSONObject().put("enterpriseId", id).put("enterpriseName", known(name)));
        }
        JSONArray merchants = state.data.getJSONArray("smallMerchants");
        for (String id : ids(params.get("smallMicroEnterpriseIds"))) {
            String name = id.equals("all") ? "全部" : null;
            for (int i = 0; i < merchants.length() && name == null; i++) {
                name = id.equals(merchants.getJSONObject(i).optString("merchantNo"))
                        ? merchants.getJSONObject(i).getString("merchantShortName") : null;
            }
            small.put(new JSONObject().put("merchantNo", id).put("merchantName", known(name)));
        }
        if (chain.length() + small.length() == 0) {
            throw new ApiEndpoints.ApiError("E1050002", "请选择一个企业");
        }
        alarm.put("supplyChainEnterprises", chain).put("smallMicroEnterprises", small);
        return new JSONObject();
    }

    private static List<String> ids(String list) {
        return list == null || list.isEmpty() ? new ArrayList<>() : Arrays.asList(list.split(","));
    }

    private static String known(String name) throws ApiEndpoints.ApiError {
        if (name == null) {
            throw new ApiEndpoints.ApiError("E1050003", "企业不存在");
        }
        return name;
    }

    /** The user's mall account, the coins (the account's goldAmt) and the mall link to open in a browser. */
    static JSONObject getUserGoldAccount(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject mall = user.getJSONObject("goldAccount");
        return new JSONObject().put("mallUserId", mall.getString("mallUserId")).put("mallPassword", mall.getString("mallPassword"))
                .put("goldAmount", user.getJSONObject("account").optLong("goldAmt"))
                .put("codeUrl", state.url("static/mall_code_" + mall.getString("mallUserId") + ".png"))
                .put("linkUrl", state.url("wap/mall/login?account=" + mall.getString("mallUserId")));
    }

    /** One of the user's messages; the first reading marks it read and lowers the unread counts. */
    static JSONObject getMsgDetail(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONArray messages = user.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if (message.getString("msgId").equals(params.get("msgId"))) {
                if (!message.optBoolean("read")) {
                    message.put("read", true);
                    JSONObject account = user.getJSONObject("account");
                    account.put("messCount", Math.max(0, account.optInt("messCount") - 1));
                    JSONObject home = user.getJSONObject("home");
                    home.put("msgCount", Math.max(0, home.optInt("msgCount") - 1));
                }
                return copy(message);
            }
        }
        throw new ApiEndpoints.ApiError("E1060001", "消息不存在");
    }
}
