// Stand-in for the platform's server side, debt transfers of single investments (转让): a transfer
// ("attorns" in seed-attorn.json: transferNo, the seller's mobile and transId, projectNo, capitalAmt,
// interestAmt, price, feeAmt, soldAmt, status TRANSFERRING / CANCEL / FINISHED, applyTime, endTime) offers part of an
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
        // buying a transfer: the order endpoints take a transfer's number too
        all.put("getTransferProjectDetail", AttornEndpoints::getTransferProjectDetail);
        ApiEndpoints.Endpoint order = all.get("getInvestOrder");
        ApiEndpoints.Endpoint userInfo = all.get("getInvestUserInfo");
        ApiEndpoints.Endpoint prompt = all.get("investPrompt");
        ApiEndpoints.Endpoint confirm = all.get("investConfirm");
        all.put("getInvestOrder", (p, s) -> find(s, p.get("projectNo")) == null ? order.answer(p, s) : buyOrder(p, s));
        all.put("getInvestUserInfo", (p, s) -> find(s, p.get("projectNo")) == null ? userInfo.answer(p, s) : userInfo.answer(base(p, s), s));
        all.put("investPrompt", (p, s) -> find(s, p.get("projectNo")) == null ? prompt.answer(p, s)
                : InvestEndpoints.prompt(checkBuy(p, s), "INVEST_ATTORN", p, s));
        all.put("investConfirm", (p, s) -> find(s, p.get("projectNo")) == null ? confirm.answer(p, s)
                : Depository.start(s, user(p, s), "INVEST_ATTORN", checkBuy(p, s)));
        Depository.OPERATIONS.put("INVEST_ATTORN", AttornEndpoints::buy);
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
                .put("transferEndTime", InvestEndpoints.time(end(attorn)))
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

    /** When the offer ends: its "endTime", else a week after it was applied for. */
    static long end(JSONObject attorn) throws Exception {
        return attorn.optLong("endTime", attorn.getLong("applyTime") + 7L * 24 * 3600 * 1000);
    }

    static BigDecimal unsold(JSONObject attorn) throws Exception {
        return amount(attorn.get("capitalAmt")).subtract(amount(attorn.get("soldAmt")));
    }

    /** The price of 100 of the transfer's capital. */
    static BigDecimal rate(JSONObject attorn) throws Exception {
        return amount(attorn.get("price")).multiply(new BigDecimal(100)).divide(amount(attorn.get("capitalAmt")), 2, RoundingMode.HALF_UP);
    }

    /** What this capital of the transfer costs at its price. */
    static BigDecimal cost(JSONObject attorn, BigDecimal capital) throws Exception {
        return capital.multiply(amount(attorn.get("price"))).divide(amount(attorn.get("capitalAmt")), 2, RoundingMode.HALF_UP);
    }

    static JSONObject onOffer(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject attorn = find(state, params.get("projectNo"));
        if (attorn == null) {
            throw NO_ATTORN;
        }
        return attorn;
    }

    /**
     * A transfer as a buyer sees it (ProjectDetailResult.fromProjectJson): the buyer's account status and risk
     * evaluation of the base project, the price per 100 of capital, what is unsold, the buy rules, when the offer
     * ends, and the gates: a seller can't buy his own transfer, nobody buys the debt of an overdue project.
     */
    static JSONObject getTransferProjectDetail(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject attorn = onOffer(params, state);
        JSONObject project = project(state, attorn.getString("projectNo"));
        JSONObject rule = state.data.getJSONObject("attornRule");
        java.util.Set<String> buyers = new java.util.HashSet<>();
        for (JSONObject record : state.investments) {
            if (attorn.get("transferNo").equals(record.optString("transferNo"))) {
                buyers.add(record.getString("mobile"));
            }
        }
        boolean month = "MONTH".equals(project.get("dueTimeUnit"));
        boolean overdue = InvestEndpoints.overdue(project);
        JSONObject out = InvestEndpoints.evaluate(copy(user.getJSONObject("accountStatus")), project);
        return out.put("project", new JSONObject().put("projectNo", attorn.get("transferNo")).put("baseProjectNo", project.get("projectNo"))
                .put("investProjectType", "INDIVIDUAL_LEGAL".equals(project.get("investProjectType")) ? "INDIVIDUAL_LEGAL" : "DKD_TYPE")
                .put("status", attorn.get("status")).put("baseProjectStatus", project.get("status"))
                .put("discountRate", money(rate(attorn))).put("transferCapital", attorn.get("capitalAmt"))
                .put("totalAmount", attorn.get("capitalAmt")).put("balance", money(unsold(attorn)))
                .put("minInvestAmt", rule.get("minTransferAmt")).put("increaseAmt", rule.get("transferAmtStep"))
                .put("buyOnce", unsold(attorn).compareTo(amount(rule.get("minTransferAmt"))) <= 0)
                .put("bidEndTime", InvestEndpoints.time(end(attorn))).put("borrowCondition", "按月付息，到期还本")
                .put("baseProjectResidualTime", month ? (project.optInt("totalReturnNum") - project.optInt("returnedNum")) + "个月" : project.optInt("dueTime") + "天")
                .put("riskReminder", overdue ? "原项目" + project.get("projectNo") + "已逾期，暂停购买其债权。" : "")
                .put("transferPriceReminder", "转让价格为每100元本金" + money(rate(attorn)) + "元，购买本金按此价格支付。")
                .put("agreementUrl", project.optString("agreementUrl")))
                .put("successInvestCount", buyers.size()).put("serviceCurrentDate", InvestEndpoints.time(System.currentTimeMillis()))
                .put("interceptReminderContent", attorn.getString("mobile").equals(user.getString("mobile")) ? "不能购买本人转让的债权" : "")
                .put("riskRevealValid", user.optBoolean("riskRevealValid"))
                .put("riskRevealContent", state.data.getJSONObject("riskQuestionnaire").optString("riskRevealContent"))
                .put("allow", !overdue);
    }

    /** The order screen's side of a transfer (ProjectInfo): the unsold capital, the price, the buy rules, the risk reminder until signed. */
    static JSONObject buyOrder(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject attorn = onOffer(params, state);
        JSONObject project = project(state, attorn.getString("projectNo"));
        JSONObject rule = state.data.getJSONObject("attornRule");
        return new JSONObject().put("project", new JSONObject().put("projectNo", attorn.get("transferNo"))
                .put("name", project.get("projectName")).put("coreEnterpriseShortName", project.optString("coreEnterpriseName"))
                .put("balance", money(unsold(attorn))).put("ratePerYear", project.get("ratePerYear")).put("discountRate", money(rate(attorn)))
                .put("minInvestAmt", rule.get("minTransferAmt")).put("increaseAmt", rule.get("transferAmtStep"))
                .put("buyOnce", unsold(attorn).compareTo(amount(rule.get("minTransferAmt"))) <= 0).put("investProjectType", "TRANSFER_TYPE")
                .put("transferRiskReminder", user.optBoolean("transferRiskAgreementValid") ? "" : state.data.optString("transferRiskAgreementContent"))
                .put("riskTipLink", state.url("wap/agreement/risk?app=android")));
    }

    /** The params with the transfer's number replaced by its base project's (the user's limits are those of the base project). */
    static Map<String, String> base(Map<String, String> params, ApiStubState state) throws Exception {
        Map<String, String> out = new java.util.HashMap<>(params);
        out.put("projectNo", onOffer(params, state).getString("projectNo"));
        return out;
    }

    static final ApiEndpoints.ApiError NOT_ON_OFFER = new ApiEndpoints.ApiError("E1017005", "该债权已不可购买");
    static final ApiEndpoints.ApiError OVER_UNSOLD = new ApiEndpoints.ApiError("E1017006", "购买本金应小于剩余可购本金");
    static final ApiEndpoints.ApiError OWN_ATTORN = new ApiEndpoints.ApiError("E1017007", "不能购买本人转让的债权");

    /** A purchase checked against the transfer and the buyer's balance: {projectNo, amount (capital), price}. */
    static JSONObject checkBuy(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject attorn = onOffer(params, state);
        BigDecimal capital = amount(params.getOrDefault("amount", "0"));
        check(user, attorn, capital, state);
        if (Boolean.parseBoolean(params.get("transferRiskRemind"))) {
            user.put("transferRiskAgreementValid", true);
        }
        return new JSONObject().put("projectNo", attorn.get("transferNo")).put("amount", money(capital)).put("price", money(cost(attorn, capital)));
    }

    static void check(JSONObject user, JSONObject attorn, BigDecimal capital, ApiStubState state) throws Exception {
        if (!"TRANSFERRING".equals(attorn.getString("status")) || capital.signum() <= 0 || end(attorn) < System.currentTimeMillis()) {
            throw NOT_ON_OFFER;
        } else if (attorn.getString("mobile").equals(user.getString("mobile"))) {
            throw OWN_ATTORN;
        } else if (capital.compareTo(unsold(attorn)) > 0) {
            throw OVER_UNSOLD;
        } else if (cost(attorn, capital).compareTo(amount(user.getJSONObject("account").get("availableAmt"))) > 0) {
            throw InvestEndpoints.NOT_ENOUGH;
        }
    }

    /**
     * The bank's INVEST_ATTORN: the buyer pays the price of the capital; the capital leaves the seller's record
     * (which goes when none is left) for a new record of the buyer; the seller gets the price less its share of the
     * fee; sold out, the transfer is finished.
     */
    static void buy(JSONObject user, JSONObject request, ApiStubState state) throws Exception {
        JSONObject order = request.getJSONObject("data");
        JSONObject attorn = find(state, order.getString("projectNo"));
        BigDecimal capital = amount(order.get("amount"));
        check(user, attorn, capital, state);
        BigDecimal price = cost(attorn, capital);
        JSONObject account = user.getJSONObject("account");
        account.put("availableAmt", amount(account.get("availableAmt")).subtract(price).doubleValue());
        JSONObject seller = state.users.get(attorn.getString("mobile"));
        BigDecimal fee = capital.multiply(amount(attorn.get("feeAmt"))).divide(amount(attorn.get("capitalAmt")), 2, RoundingMode.HALF_UP);
        JSONObject sellerAccount = seller.getJSONObject("account");
        sellerAccount.put("availableAmt", amount(sellerAccount.get("availableAmt")).add(price).subtract(fee).doubleValue());
        JSONObject record = InvestEndpoints.investment(seller, attorn.getString("transId"), state);
        record.put("amount", money(amount(record.get("amount")).subtract(capital)));
        if (amount(record.get("amount")).signum() == 0) {
            state.investments.remove(record);
        }
        attorn.put("soldAmt", money(amount(attorn.get("soldAmt")).add(capital)));
        if (unsold(attorn).signum() == 0) {
            attorn.put("status", "FINISHED").put("stopTime", System.currentTimeMillis());
        }
        state.investments.add(new JSONObject().put("transId", "T" + request.getString("requestNo").substring(2))
                .put("mobile", user.getString("mobile")).put("projectNo", attorn.get("projectNo")).put("amount", money(capital))
                .put("investTime", System.currentTimeMillis()).put("transferNo", attorn.get("transferNo")).put("price", money(price)));
    }
}
