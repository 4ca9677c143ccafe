// Stand-in for the platform's server side, records area: the user's trade records (the seed's
// "transRecords", the investments, and the depository's recharges and withdrawals that succeeded),
// the balance's frozen parts, the user's coupons (cash coupons are the "investCoupons" the invest
// area spends, rate coupons "raiseCoupons") and the redemption codes ("exchangeCodes" in
// seed-records.json, each redeemed once per user).
package stubs.api;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.api.ApiEndpoints.copy;
import static stubs.api.ApiEndpoints.page;
import static stubs.api.ApiEndpoints.user;

public class RecordsEndpoints {

    static final ApiEndpoints.ApiError NO_CODE = new ApiEndpoints.ApiError("E3010001", "兑换码不存在");
    static final ApiEndpoints.ApiError CODE_USED = new ApiEndpoints.ApiError("E3010002", "该兑换码已兑换");

    static void register(Map<String, ApiEndpoints.Endpoint> all) {
        all.put("getInvestReturnBonusList", (p, s) -> coupons(user(p, s), "investCoupons", p));
        all.put("getRaiseInterestRateList", (p, s) -> coupons(user(p, s), "raiseCoupons", p));
        all.put("exchange", RecordsEndpoints::exchange);
        all.put("appAccountFunds", RecordsEndpoints::appAccountFunds);
        all.put("appTransRecordList", (p, s) -> page(records(user(p, s), p, s), "list", p));
        all.put("getRealRateOfReturn", RecordsEndpoints::getRealRateOfReturn);
        ApiEndpoints.Endpoint funds = all.get("getFunds");
        all.put("getFunds", (p, s) -> totals(funds.answer(p, s), records(user(p, s), new java.util.HashMap<>(), s)));
    }

    /** The actual return (bigdata investUser/getRealRateOfReturn): the rate 我的 shows, what was earned (interest and
     *  rewards of the trade records), what is still to come ("funds"), and the seed's chart points ("rateOfReturn"). */
    static JSONObject getRealRateOfReturn(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject sums = totals(new JSONObject().put("accountFunds", new JSONObject()), records(user, new java.util.HashMap<>(), state))
                .getJSONObject("accountFunds");
        JSONObject funds = user.optJSONObject("funds") == null ? new JSONObject() : user.getJSONObject("funds");
        JSONObject chart = user.optJSONObject("rateOfReturn") == null ? new JSONObject() : user.getJSONObject("rateOfReturn");
        BigDecimal interest = BigDecimal.valueOf(sums.getDouble("returnInterest")).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal bonus = BigDecimal.valueOf(sums.getDouble("totalAwardAmt")).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal expected = BigDecimal.valueOf(funds.optDouble("toReturnInterest", 0)).setScale(2, BigDecimal.ROUND_HALF_UP);
        return new JSONObject().put("is_data_prepared", chart.length() > 0).put("stat_day", System.currentTimeMillis())
                .put("real_rate_of_return", user.getJSONObject("account").optDouble("averageYearRate", 0))
                .put("real_rate_of_return_definition", chart.optString("definition"))
                .put("rank_description", chart.optString("rankDescription"))
                .put("cum_interest_returned", interest.toString()).put("bonus_returned", bonus.toString())
                .put("current_invest_returned", interest.add(bonus).toString())
                .put("expected_interest_returned", expected.toString())
                .put("expected_invest_returned", interest.add(bonus).add(expected).toString())
                .put("risk_capital", chart.optString("riskCapital", "0.00"))
                .put("daily_rate_list", chart.optJSONArray("daily")).put("monthly_rate_list", chart.optJSONArray("monthly"));
    }

    /** The funds overview with its cumulative figures summed from the trade records. */
    static JSONObject totals(JSONObject answer, JSONArray records) throws Exception {
        String[] keys = {"", "totalChargeAmt", "totalWithdrawAmt", "totalInvestAmt", "", "returnInterest", "", "totalAwardAmt"};
        BigDecimal[] sums = new BigDecimal[keys.length];
        java.util.Arrays.fill(sums, BigDecimal.ZERO);
        BigDecimal balanceProfit = BigDecimal.ZERO;
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            BigDecimal amount = new BigDecimal(record.get("amount").toString());
            int type = record.getInt("tradeType");
            if (type < keys.length) {
                sums[type] = sums[type].add(amount);
            }
            balanceProfit = record.getString("accountOperType").equals("BALANCE_PROFIT") ? balanceProfit.add(amount) : balanceProfit;
        }
        JSONObject funds = answer.getJSONObject("accountFunds").put("totalBalanceProfitAmt", balanceProfit.doubleValue());
        for (int type = 0; type < keys.length; type++) {
            if (!keys[type].isEmpty()) {
                funds.put(keys[type], sums[type].doubleValue());
            }
        }
        return answer;
    }

    /** The balance and its frozen parts: in lends and withdrawals ("funds"), and what withdraw holds back ("frozenAmt"). */
    static JSONObject appAccountFunds(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject funds = user.optJSONObject("funds") == null ? new JSONObject() : user.getJSONObject("funds");
        JSONObject account = user.getJSONObject("account");
        return new JSONObject().put("collectionFreezeHint", state.data.optString("collectionFreezeHint"))
                .put("accountFunds", new JSONObject().put("availableAmt", account.getDouble("availableAmt"))
                        .put("investFreezeAmt", funds.optDouble("investFreezeAmt", 0))
                        .put("withdrawFreezeAmt", funds.optDouble("withdrawFreezeAmt", 0))
                        .put("collectionFreezeAmt", account.optDouble("frozenAmt", 0)));
    }

    /** The trade types (1 充值, 2 提现, 3 出借, 4 回收本金, 5 回收利息, 7 奖励, 9 转让, 8 其他) a tab's tradeType takes:
     *  0 all, 10 the bill's all (1 to 5 and 7), 11 the calendar's all (3 to 5). */
    static boolean ofType(int type, int tradeType) {
        return tradeType == 0 || type == tradeType || (tradeType == 10 && type <= 7 && type != 6)
                || (tradeType == 11 && type >= 3 && type <= 5);
    }

    /** The user's trade records of the params' tradeType between startDate and endDate (yyyy-MM-dd, China time), newest
     *  first, each with the balance after it (counted back from the available amount). */
    static JSONArray records(JSONObject user, Map<String, String> params, ApiStubState state) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        JSONArray seeded = user.optJSONArray("transRecords") == null ? new JSONArray() : user.getJSONArray("transRecords");
        for (int i = 0; i < seeded.length(); i++) {
            all.add(copy(seeded.getJSONObject(i)));
        }
        for (JSONObject investment : state.investments) {
            if (investment.getString("mobile").equals(user.getString("mobile"))) {
                all.add(record(3, "出借", "INVEST", "OUT", investment.get("amount"), investment.getLong("investTime"))
                        .put("projectNo", investment.getString("projectNo")).put("transId", investment.getString("transId")));
            }
        }
        for (JSONObject request : state.depository.values()) {
            String service = request.getString("serviceName");
            if (request.getString("mobile").equals(user.getString("mobile")) && request.getString("status").equals("SUCCESS")
                    && (service.equals("RECHARGE") || service.equals("WITHDRAW"))) {
                boolean in = service.equals("RECHARGE");
                all.add(record(in ? 1 : 2, in ? "充值" : "提现", service, in ? "IN" : "OUT",
                        request.getJSONObject("data").get("amount"), Long.parseLong(request.getString("requestNo").substring(2, 15))));
            }
        }
        all.sort((a, b) -> Long.compare(b.optJSONObject("date").optLong("time"), a.optJSONObject("date").optLong("time")));
        BigDecimal balance = new BigDecimal(user.getJSONObject("account").get("availableAmt").toString());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String from = params.getOrDefault("startDate", "");
        String to = params.getOrDefault("endDate", "");
        int tradeType = Integer.parseInt(params.getOrDefault("tradeType", "0"));
        JSONArray chosen = new JSONArray();
        for (JSONObject record : all) {
            record.put("accountBalance", balance.doubleValue());
            BigDecimal amount = new BigDecimal(record.get("amount").toString());
            balance = record.getString("flowWay").equals("IN") ? balance.subtract(amount) : balance.add(amount);
            String date = day.format(record.getJSONObject("date").getLong("time"));
            if (ofType(record.getInt("tradeType"), tradeType) && date.compareTo(from) >= 0 && (to.isEmpty() || date.compareTo(to) <= 0)) {
                chosen.put(record);
            }
        }
        return chosen;
    }

    static JSONObject record(int tradeType, String operType, String accountOperType, String flowWay, Object amount, long time)
            throws Exception {
        return new JSONObject().put("tradeType", tradeType).put("operType", operType).put("accountOperType", accountOperType)
                .put("flowWay", flowWay).put("amount", new BigDecimal(amount.toString()).doubleValue())
                .put("date", new JSONObject().put("time", time)).put("projectNo", "").put("transId", "");
    }

    /** A page of the user's coupons of one kind, newest first, with the count of usable ones; an unused
     *  coupon (state "UNUSED", as the invest area spends it) lists as USABLE, or OVERDUE past its deadline. */
    static JSONObject coupons(JSONObject user, String kind, Map<String, String> params) throws Exception {
        JSONArray all = user.optJSONArray(kind) == null ? new JSONArray() : user.getJSONArray(kind);
        JSONArray newest = new JSONArray();
        int unused = 0;
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject coupon = copy(all.getJSONObject(i));
            if (coupon.optString("status").equals("UNUSED")) {
                boolean overdue = coupon.getJSONObject("deadline").getLong("time") < System.currentTimeMillis();
                coupon.put("status", overdue ? "OVERDUE" : "USABLE");
                unused += overdue ? 0 : 1;
            }
            newest.put(coupon);
        }
        return page(newest, "list", params).put("unusedQuantity", unused);
    }

    /** Redeems a code: adds its coupon (valid from now for its "validDays") to the user, once. */
    static JSONObject exchange(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        String code = params.getOrDefault("exchangeCode", "").trim();
        JSONObject template = state.data.optJSONObject("exchangeCodes") == null ? null
                : state.data.getJSONObject("exchangeCodes").optJSONObject(code);
        if (template == null) {
            throw NO_CODE;
        }
        JSONArray used = user.optJSONArray("exchangedCodes") == null ? new JSONArray() : user.getJSONArray("exchangedCodes");
        for (int i = 0; i < used.length(); i++) {
            if (used.getString(i).equals(code)) {
                throw CODE_USED;
            }
        }
        user.put("exchangedCodes", used.put(code));
        String kind = template.getString("kind");
        JSONArray coupons = user.optJSONArray(kind) == null ? new JSONArray() : user.getJSONArray(kind);
        long now = System.currentTimeMillis();
        JSONObject coupon = copy(template).put("bonusId", now).put("status", "UNUSED")
                .put("createTime", new JSONObject().put("time", String.valueOf(now)))
                .put("deadline", new JSONObject().put("time", String.valueOf(now + template.getLong("validDays") * 86400000L)));
        coupon.remove("kind");
        coupon.remove("validDays");
        user.put(kind, coupons.put(coupon));
        return new JSONObject().put("exchange", copy(coupon));
    }
}
