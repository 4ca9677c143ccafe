// Stand-in for the platform's server side, calendar area: the repayment calendar (calendar/1.3), the monthly bills
// (getMonthBillList, getFutureMonthBillList) and their entries (getBillTradeDetail), all computed from the user's
// investments (a lend on its day, and each period of a repaying project's plan, as paymentDetails answers it, on its
// due day, received once paid) and, for the bills' recharges, withdrawals and rewards, the trade records.
package stubs.api;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.api.ApiEndpoints.page;
import static stubs.api.ApiEndpoints.user;

public class CalendarEndpoints {

    static void register(Map<String, ApiEndpoints.Endpoint> all) {
        all.put("1.3", CalendarEndpoints::calendar); // calendar/1.3 (the server names an endpoint by its last segment)
        all.put("getBillTradeDetail", (p, s) -> page(entries(p, s, p.getOrDefault("startDate", ""),
                p.getOrDefault("endDate", ""), Integer.parseInt(p.getOrDefault("tradeType", "0"))), "list", p));
        all.put("getMonthBillList", (p, s) -> page(bills(p, s, false), "list", p));
        all.put("getFutureMonthBillList", (p, s) -> page(bills(p, s, true), "list", p));
    }

    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format;
    }

    static JSONObject entry(int tradeType, String operType, String accountOperType, long time, Object amount, boolean done,
                            String projectNo, String transId) throws Exception {
        JSONObject entry = new JSONObject().put("tradeType", tradeType).put("operType", operType)
                .put("accountOperType", accountOperType).put("amt", new BigDecimal(amount.toString()).doubleValue())
                .put("returnTime", new JSONObject().put("time", time)).put("projectNo", projectNo)
                .put("transId", transId).put("investTransId", transId).put("done", done)
                .put("day", format("yyyy-MM-dd").format(time));
        return done ? entry.put("realReturnTime", new JSONObject().put("time", time)) : entry;
    }

    /** The user's entries of tradeType (as the records' tabs take it) between from and to (yyyy-MM-dd, China time,
     *  either may be empty), by time: lends (3), the plans' capital (4) and interest (5), and the trade records'
     *  recharges (1), withdrawals (2) and rewards (7). */
    static JSONArray entries(Map<String, String> params, ApiStubState state, String from, String to, int tradeType)
            throws Exception {
        JSONObject user = user(params, state);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject investment : state.investments) {
            if (!investment.getString("mobile").equals(user.getString("mobile"))) {
                continue;
            }
            String transId = investment.getString("transId");
            String projectNo = investment.getString("projectNo");
            all.add(entry(3, "出借", "INVEST", investment.getLong("investTime"), investment.get("amount"), true, projectNo, transId));
            Map<String, String> ask = new HashMap<>();
            ask.put("token", params.get("token"));
            ask.put("transId", transId);
            JSONArray plan = InvestEndpoints.paymentDetails(ask, state).getJSONArray("investingReturns");
            for (int i = 0; i < plan.length(); i++) {
                JSONObject period = plan.getJSONObject(i);
                long due = period.getJSONObject("returnTime").getLong("time");
                boolean paid = period.getString("repayStatus").equals("PAYED");
                if (new BigDecimal(period.getString("capitalAmt")).signum() > 0) {
                    all.add(entry(4, "回收本金", "REPAY_CAPITAL", due, period.get("capitalAmt"), paid, projectNo, transId));
                }
                all.add(entry(5, "回收利息", "REPAY_INTEREST", due, period.get("interestAmt"), paid, projectNo, transId));
            }
        }
        JSONArray records = RecordsEndpoints.records(user, new HashMap<>(), state);
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (record.getInt("tradeType") == 1 || record.getInt("tradeType") == 2 || record.getInt("tradeType") == 7) {
                all.add(entry(record.getInt("tradeType"), record.getString("operType"), record.getString("accountOperType"),
                        record.getJSONObject("date").getLong("time"), record.get("amount"), true, record.optString("projectNo"), ""));
            }
        }
        all.sort((a, b) -> Long.compare(a.optJSONObject("returnTime").optLong("time"), b.optJSONObject("returnTime").optLong("time")));
        JSONArray chosen = new JSONArray();
        for (JSONObject entry : all) {
            String day = entry.getString("day");
            if (RecordsEndpoints.ofType(entry.getInt("tradeType"), tradeType) && day.compareTo(from) >= 0
                    && (to.isEmpty() || day.compareTo(to) <= 0)) {
                chosen.put(entry);
            }
        }
        return chosen;
    }

    /** Adds an entry's amount to a summary's figures: lent, capital and interest due and received (AccountSummary). */
    static JSONObject add(JSONObject sums, JSONObject entry) throws Exception {
        String[] keys = {"", "", "", "investingAmountTotal", "returnCapitalTotal", "returnInterestTotal"};
        int type = entry.getInt("tradeType");
        if (type >= 3 && type <= 5) {
            sums.put(keys[type], sums.getDouble(keys[type]) + entry.getDouble("amt"));
            if (type > 3 && entry.getBoolean("done")) {
                String received = type == 4 ? "returnCapital" : "returnInterest";
                sums.put(received, sums.getDouble(received) + entry.getDouble("amt"));
            }
        }
        return sums;
    }

    static JSONObject sums() throws Exception {
        return new JSONObject().put("investingAmountTotal", 0.0).put("returnCapitalTotal", 0.0).put("returnCapital", 0.0)
                .put("returnInterestTotal", 0.0).put("returnInterest", 0.0);
    }

    static JSONObject rounded(JSONObject sums) throws Exception {
        for (java.util.Iterator<String> keys = sums.keys(); keys.hasNext(); ) {
            String key = keys.next();
            sums.put(key, BigDecimal.valueOf(sums.getDouble(key)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        }
        return sums;
    }

    /** The month of "date" (yyyy-MM-dd): its figures, those of each day with an entry ("dayList"), and the time of
     *  the user's first entry ("openAccountDate"; none without entries). */
    static JSONObject calendar(Map<String, String> params, ApiStubState state) throws Exception {
        String month = params.getOrDefault("date", "").substring(0, 7);
        JSONArray all = entries(params, state, "", "", 11);
        JSONObject total = sums();
        JSONObject days = new JSONObject();
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i);
            String day = entry.getString("day");
            if (day.startsWith(month)) {
                add(total, entry);
                days.put(day, add(days.has(day) ? days.getJSONObject(day) : sums(), entry));
            }
        }
        for (java.util.Iterator<String> day = days.keys(); day.hasNext(); ) {
            rounded(days.getJSONObject(day.next()));
        }
        JSONObject answer = rounded(total).put("dayList", days);
        return all.length() == 0 ? answer
                : answer.put("openAccountDate", new JSONObject().put("time", all.getJSONObject(0).getJSONObject("returnTime").getLong("time")));
    }

    /** A bill a month (newest first, "time" the 1st at noon, China time): the months up to this one that have
     *  entries, with this one always; or the later ones with anything due. Figures of InvestRecord: lent, capital and
     *  interest due ("expect", also as numbers "realExpect") and received ("return"), recharged, withdrawn, rewarded. */
    static JSONArray bills(Map<String, String> params, ApiStubState state, boolean future) throws Exception {
        String now = format("yyyy-MM").format(System.currentTimeMillis());
        TreeMap<String, BigDecimal[]> months = new TreeMap<>();
        if (!future) {
            months.put(now, new BigDecimal[8]);
        }
        JSONArray all = entries(params, state, "", "", 0);
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i);
            String month = entry.getString("day").substring(0, 7);
            int type = entry.getInt("tradeType");
            if (future == month.compareTo(now) > 0) {
                BigDecimal[] sums = months.computeIfAbsent(month, m -> new BigDecimal[8]);
                // 0 lent, 1 capital due, 2 capital received, 3 interest due, 4 interest received, 5 recharged, 6 withdrawn, 7 rewarded
                int at = type == 3 ? 0 : type == 4 ? 1 : type == 5 ? 3 : type == 1 ? 5 : type == 2 ? 6 : 7;
                BigDecimal amount = new BigDecimal(entry.get("amt").toString());
                sums[at] = amount.add(sums[at] == null ? BigDecimal.ZERO : sums[at]);
                if ((type == 4 || type == 5) && entry.getBoolean("done")) {
                    sums[at + 1] = amount.add(sums[at + 1] == null ? BigDecimal.ZERO : sums[at + 1]);
                }
            }
        }
        JSONArray bills = new JSONArray();
        for (Map.Entry<String, BigDecimal[]> month : months.descendingMap().entrySet()) {
            String[] money = new String[8];
            for (int i = 0; i < 8; i++) {
                money[i] = InvestEndpoints.money(month.getValue()[i] == null ? BigDecimal.ZERO : month.getValue()[i]);
            }
            long time = format("yyyy-MM-dd HH:mm").parse(month.getKey() + "-01 12:00").getTime();
            bills.put(new JSONObject().put("time", RiskEndpoints.date(time)).put("type", "MONTH").put("investAmt", money[0])
                    .put("expectCapital", money[1]).put("returnCapital", money[2]).put("expectInterest", money[3])
                    .put("returnInterest", money[4]).put("realExpectCapital", Double.parseDouble(money[1]))
                    .put("realExpectInterest", Double.parseDouble(money[3])).put("chargeAmt", Double.parseDouble(money[5]))
                    .put("withdrawAmt", Double.parseDouble(money[6])).put("rewardAmt", Double.parseDouble(money[7])));
        }
        return bills;
    }
}
