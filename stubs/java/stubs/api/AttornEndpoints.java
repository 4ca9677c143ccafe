// Stand-in for the platform's server side, debt transfers of single investments (转让): a transfer
// ("attorns" in seed-attorn.json: transferNo, the seller's mobile and transId, projectNo, capitalAmt,
// interestAmt, price, feeAmt, soldAmt, status TRANSFERRING / CANCEL / FINISHED, applyTime) offers part of an
// investment of InvestEndpoints; a buyer's purchase moves that capital from the seller's record to a new record
// of the buyer ({transferNo, price}).
package stubs.api;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.api.ApiEndpoints.copy;
import static stubs.api.ApiEndpoints.page;
import static stubs.api.ApiEndpoints.user;
import static stubs.api.InvestEndpoints.amount;
import static stubs.api.InvestEndpoints.money;
import static stubs.api.InvestEndpoints.project;

class AttornEndpoints {

    static final ApiEndpoints.ApiError OVER_TRANSFERABLE = new ApiEndpoints.ApiError("E1017001", "转让本金超过可转让金额");
    static final ApiEndpoints.ApiError PRICE_RANGE = new ApiEndpoints.ApiError("E1017002", "转让价格不在允许范围内");

    static void register(Map<String, ApiEndpoints.Endpoint> all) {
        all.put("getTransferableList", AttornEndpoints::getTransferableList);
        all.put("getTransferRuleDetail", (p, s) -> new JSONObject().put("investRule", copy(s.data.getJSONObject("attornRule"))));
        all.put("getTransferAmt", AttornEndpoints::getTransferAmt);
        all.put("getTransferDealInfoDetail", (p, s) -> new JSONObject().put("transferDetail", dealInfo(s, p.get("enterpriseId"))));
        all.put("confirmTransfer", AttornEndpoints::confirmTransfer);
        all.put("getTransferRule", (p, s) -> new JSONObject().put("transferRule", s.data.getString("attornRuleText")));
        all.put("getTransferringList", (p, s) -> page(mine(p, s, true), "list", p));
        all.put("getTransferRecordList", (p, s) -> page(mine(p, s, false), "list", p));
        all.put("getTransferRecordDetail", (p, s) -> new JSONObject().put("transferRecordVO", detail(attorn(p, s), s)));
        all.put("applyCancelTransfer", (p, s) -> new JSONObject().put("cancelTransferVO", detail(transferring(p, s), s)));
        all.put("confirmCancelTransfer", AttornEndpoints::confirmCancelTransfer);
        ApiEndpoints.Endpoint investList = all.get("getProjectInvestList");
        all.put("getProjectInvestList", (p, s) -> find(s, p.get("projectNo")) == null ? investList.answer(p, s) : buyers(p, s));
    }

    static final ApiEndpoints.ApiError NO_ATTORN = new ApiEndpoints.ApiError("E1017003", "转让记录不存在");
    static final ApiEndpoints.ApiError NOT_TRANSFERRING = new ApiEndpoints.ApiError("E1017004", "该转让已结束，不能撤销");

    static JSONObject find(ApiStubState state, String transferNo) throws Exception {
        for (int i = 0; i < attorns(state).length(); i++) {
            if (attorns(state).getJSONObject(i).getString("transferNo").equals(transferNo)) {
                return attorns(state).getJSONObject(i);
            }
        }
        return null;
    }

    /** The user's own transfer of the params' projectNo. */
    static JSONObject attorn(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject attorn = find(state, params.get("projectNo"));
        if (attorn == null || !attorn.getString("mobile").equals(user(params, state).getString("mobile"))) {
            throw NO_ATTORN;
        }
        return attorn;
    }

    static JSONObject transferring(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject attorn = attorn(params, state);
        if (!"TRANSFERRING".equals(attorn.getString("status"))) {
            throw NOT_TRANSFERRING;
        }
        return attorn;
    }

    /** Part of an amount of the transfer: the share sold of its capital. */
    static BigDecimal share(JSONObject attorn, String key) throws Exception {
        return amount(attorn.get(key)).multiply(amount(attorn.get("soldAmt"))).divide(amount(attorn.get("capitalAmt")), 2, RoundingMode.HALF_UP);
    }

    /** A transfer as the lists and details read it (TransferDetail, CoreProjectTransfer): offered, dealt, fee and what arrives. */
    static JSONObject detail(JSONObject attorn, ApiStubState state) throws Exception {
        JSONObject project = project(state, attorn.getString("projectNo"));
        BigDecimal interest = share(attorn, "interestAmt");
        JSONObject out = new JSONObject().put("coreEnterpriseShortName", project.optString("coreEnterpriseName"))
                .put("projectNo", attorn.get("transferNo")).put("baseProjectNo", project.get("projectNo"))
                .put("investProjectType", project.get("investProjectType")).put("status", attorn.get("status"))
                .put("capitalAmt", amount(attorn.get("capitalAmt")).doubleValue()).put("interestAmt", amount(attorn.get("interestAmt")).doubleValue())
                .put("transferredAmt", amount(attorn.get("soldAmt")).add(interest).doubleValue())
                .put("transferPrice", amount(attorn.get("price")).doubleValue()).put("transferFeeAmt", share(attorn, "feeAmt").doubleValue())
                .put("arriveAmt", share(attorn, "price").subtract(share(attorn, "feeAmt")).doubleValue())
                .put("transferAmt", new JSONObject().put("transferCapitalAmt", attorn.get("capitalAmt")).put("transferInterestAmt", attorn.get("interestAmt")))
                .put("dealAmt", new JSONObject().put("transferCapitalAmt", attorn.get("soldAmt")).put("transferInterestAmt", money(interest)))
                .put("startTime", InvestEndpoints.time(attorn.getLong("applyTime"))).put("transferStartTime", InvestEndpoints.time(attorn.getLong("applyTime")))
                .put("transferEndTime", InvestEndpoints.time(attorn.getLong("applyTime") + 7L * 24 * 3600 * 1000))
                .put("agreementUrl", project.optString("agreementUrl"));
        if (attorn.has("stopTime")) {
            out.put("transferStopTime", InvestEndpoints.time(attorn.getLong("stopTime")));
        }
        return out;
    }

    /** The user's transfers still on offer, or those ended (sold out or cancelled). */
    static JSONArray mine(Map<String, String> params, ApiStubState state, boolean transferring) throws Exception {
        JSONObject user = user(params, state);
        JSONArray rows = new JSONArray();
        for (int i = attorns(state).length() - 1; i >= 0; i--) {
            JSONObject attorn = attorns(state).getJSONObject(i);
            if (attorn.getString("mobile").equals(user.getString("mobile")) && transferring == "TRANSFERRING".equals(attorn.getString("status"))) {
                rows.put(detail(attorn, state));
            }
        }
        return rows;
    }

    /** Takes what is unsold off offer: the transfer ends (CANCEL when nothing was sold, else FINISHED). */
    static JSONObject confirmCancelTransfer(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject attorn = transferring(params, state);
        BigDecimal unsold = amount(attorn.get("capitalAmt")).subtract(amount(attorn.get("soldAmt")));
        attorn.put("status", amount(attorn.get("soldAmt")).signum() == 0 ? "CANCEL" : "FINISHED").put("stopTime", System.currentTimeMillis());
        return new JSONObject().put("cacelStatus", "0000").put("cacelReminder", "撤销成功，" + money(unsold) + "元本金已回到可转让");
    }

    /** The buyers of a transfer (masked mobiles), newest first. */
    static JSONObject buyers(Map<String, String> params, ApiStubState state) throws Exception {
        JSONArray list = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = state.investments.size() - 1; i >= 0; i--) {
            JSONObject record = state.investments.get(i);
            if (params.get("projectNo").equals(record.optString("transferNo"))) {
                String mobile = record.getString("mobile");
                list.put(new JSONObject().put("investUser", mobile.substring(0, 3) + "****" + mobile.substring(7))
                        .put("investAmt", amount(record.get("amount")).doubleValue()).put("investTime", InvestEndpoints.time(record.getLong("investTime"))));
                total = total.add(amount(record.get("amount")));
            }
        }
        return page(list, "investList", params).put("totalNum", list.length()).put("totalAmt", total.doubleValue()).put("viewCount", list.length());
    }

    static JSONArray attorns(ApiStubState state) throws Exception {
        return state.data.getJSONArray("attorns");
    }

    /** Capital of the record still on offer in its transfers. */
    static BigDecimal offered(JSONObject record, ApiStubState state) throws Exception {
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < attorns(state).length(); i++) {
            JSONObject attorn = attorns(state).getJSONObject(i);
            if (attorn.getString("transId").equals(record.getString("transId")) && "TRANSFERRING".equals(attorn.getString("status"))) {
                sum = sum.add(amount(attorn.get("capitalAmt")).subtract(amount(attorn.get("soldAmt"))));
            }
        }
        return sum;
    }

    /** What the record may still transfer: its capital of a repaying project less what is on offer. */
    static BigDecimal transferable(JSONObject record, ApiStubState state) throws Exception {
        JSONObject project = project(state, record.getString("projectNo"));
        return "PAYBACK".equals(project.get("status")) ? amount(record.get("amount")).subtract(offered(record, state)) : BigDecimal.ZERO;
    }

    static JSONObject getTransferableList(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONArray rows = new JSONArray();
        for (JSONObject record : state.investments) {
            JSONObject project = project(state, record.getString("projectNo"));
            if (record.getString("mobile").equals(user.getString("mobile")) && transferable(record, state).signum() > 0) {
                boolean month = "MONTH".equals(project.get("dueTimeUnit"));
                rows.put(new JSONObject().put("coreEnterpriseShortName", project.optString("coreEnterpriseName"))
                        .put("projectNo", project.get("projectNo")).put("investTransId", record.get("transId"))
                        .put("basePeriod", new JSONObject().put("month", month ? project.optInt("dueTime") : 0).put("day", month ? 0 : project.optInt("dueTime")))
                        .put("transferableAmt", transferable(record, state).doubleValue()).put("baseRate", amount(project.get("ratePerYear")).doubleValue())
                        .put("investProjectStatus", "OVERDUE".equals(project.optString("paybackStatus")) ? "逾期" : "回款中")
                        .put("returnStatus", project.optString("paybackStatus")));
            }
        }
        return page(rows, "list", params);
    }

    /** The deal statistics of an enterprise's transfers (seed "attornDeals", by enterprise id, else "default"). */
    static JSONObject dealInfo(ApiStubState state, String enterpriseId) throws Exception {
        JSONObject deals = state.data.getJSONObject("attornDeals");
        return copy(deals.optJSONObject(enterpriseId == null ? "" : enterpriseId) != null ? deals.getJSONObject(enterpriseId) : deals.getJSONObject("default"))
                .put("coreEnterpriseId", enterpriseId);
    }

    /**
     * The amounts of transferring this capital of the record: the interest of the current period, the service
     * fee (attornRule feeRate of the capital), the price range (minPriceRate of the capital up to capital and
     * interest), and the recent deals of the enterprise.
     */
    static JSONObject amounts(JSONObject user, String transId, BigDecimal capital, ApiStubState state) throws Exception {
        JSONObject record = InvestEndpoints.investment(user, transId, state);
        if (capital.signum() <= 0 || capital.compareTo(transferable(record, state)) > 0) {
            throw OVER_TRANSFERABLE;
        }
        JSONObject project = project(state, record.getString("projectNo"));
        JSONObject rule = state.data.getJSONObject("attornRule");
        BigDecimal interest = capital.multiply(amount(project.get("ratePerYear"))).divide(new BigDecimal(1200), 2, RoundingMode.HALF_UP);
        return new JSONObject().put("transferCapitalAmt", money(capital)).put("transferInterestAmt", money(interest))
                .put("transferServiceFeeAmt", money(capital.multiply(amount(rule.get("feeRate")))))
                .put("minTransferPrice", money(capital.multiply(amount(rule.get("minPriceRate")))))
                .put("maxTransferPrice", money(capital.add(interest))).put("reminderRatio", rule.getDouble("reminderRatio"))
                .put("projectNo", project.get("projectNo"));
    }

    static JSONObject getTransferAmt(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject amounts = amounts(user, params.get("investTransId"), amount(params.get("capitalAmt")), state);
        JSONObject project = project(state, amounts.getString("projectNo"));
        String enterpriseId = project.optString("coreEnterpriseId");
        JSONArray records = new JSONArray();
        for (int i = 0; i < attorns(state).length(); i++) {
            JSONObject attorn = attorns(state).getJSONObject(i);
            if ("FINISHED".equals(attorn.getString("status")) && enterpriseId.equals(project(state, attorn.getString("projectNo")).optString("coreEnterpriseId"))) {
                records.put(new JSONObject().put("projectNo", attorn.get("transferNo")).put("transferPrice", attorn.get("price"))
                        .put("dealAmt", new JSONObject().put("transferCapitalAmt", attorn.get("capitalAmt"))));
            }
        }
        String status = project.optString("paybackStatus");
        return new JSONObject().put("transferAmtVO", amounts).put("acceptTransferAgreement", user.optBoolean("acceptTransferAgreement"))
                .put("status", "OVERDUE".equals(status) || "GRACEPERIOD".equals(status) ? status : "PAYBACK")
                .put("transferDealInfo", dealInfo(state, enterpriseId).put("enterpriseId", enterpriseId)).put("transferRecordList", records);
    }

    /** Checks the code and the amounts again and puts the capital on offer at the price. */
    static JSONObject confirmTransfer(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        TransferEndpoints.checkCode("CREDIT_TRANSFER", user, params.get("verifyCode"), state);
        JSONObject amounts = amounts(user, params.get("investTransId"), amount(params.get("transferCapitalAmt")), state);
        BigDecimal price = amount(params.get("transferPrice"));
        if (price.compareTo(amount(amounts.get("minTransferPrice"))) < 0 || price.compareTo(amount(amounts.get("maxTransferPrice"))) > 0) {
            throw PRICE_RANGE;
        }
        String transferNo = "ZR" + System.currentTimeMillis() + ApiEndpoints.random("0123456789", 3);
        attorns(state).put(new JSONObject().put("transferNo", transferNo).put("mobile", user.getString("mobile"))
                .put("transId", params.get("investTransId")).put("projectNo", amounts.get("projectNo"))
                .put("capitalAmt", amounts.get("transferCapitalAmt")).put("interestAmt", amounts.get("transferInterestAmt"))
                .put("feeAmt", amounts.get("transferServiceFeeAmt")).put("price", money(price)).put("soldAmt", "0.00")
                .put("status", "TRANSFERRING").put("applyTime", System.currentTimeMillis()));
        user.put("acceptTransferAgreement", true);
        return new JSONObject().put("transferProjectNo", transferNo);
    }
}
