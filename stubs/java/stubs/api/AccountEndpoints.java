// Stand-in for the platform's server side, account area (我的, the depository account): the
// account's money operations, started here and carried out by the depository bank's stand-in
// (Depository), their result queries, the bank list and the occupation.
package stubs.api;

import static stubs.api.ApiEndpoints.copy;
import static stubs.api.ApiEndpoints.user;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

public class AccountEndpoints {

    static void register(Map<String, ApiEndpoints.Endpoint> all) {
        // recharge (快捷充值 / 转账充值)
        all.put("dkdPersonChargeApply", AccountEndpoints::chargeApply);
        all.put("getTransferChargeAccount", (p, s) -> {
            JSONObject out = copy(s.data.getJSONObject("transferChargeAccount")).put("idCardCode", user(p, s).optString("idCardCode"));
            out.getJSONObject("eAccount").put("accountName", user(p, s).optString("realName"));
            return out;
        });
        all.put("dkdPersonChargeConfirm", (p, s) -> Depository.start(s, user(p, s), "RECHARGE",
                new JSONObject().put("amount", p.get("amount"))));
        Depository.OPERATIONS.put("RECHARGE", (user, request, s) -> addToBalance(user, amount(request, "amount")));
        all.put("dkdPersonChargeResult", (p, s) -> result(Depository.request(p, s), "statusReminder"));
    }

    /** The amount under key in the request's data. */
    static BigDecimal amount(JSONObject request, String key) throws Exception {
        return new BigDecimal(request.getJSONObject("data").getString(key));
    }

    /** Adds to (or with a negative amount takes from) the available and the total amounts. */
    static void addToBalance(JSONObject user, BigDecimal amount) throws Exception {
        JSONObject account = user.getJSONObject("account");
        account.put("availableAmt", new BigDecimal(account.get("availableAmt").toString()).add(amount));
        account.put("accountAmt", new BigDecimal(account.get("accountAmt").toString()).add(amount));
    }

    /** A result query's answer: transStatus and the bank's message under reminderKey. */
    static JSONObject result(JSONObject request, String reminderKey) throws Exception {
        return new JSONObject().put("transStatus", request.getString("status")).put(reminderKey, request.getString("reminder"));
    }

    /** The bound card, its limits ("chargeLimits" of the seed), the minimum and the available amount. */
    static JSONObject chargeApply(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject card = user.optJSONObject("bankInfo") == null ? new JSONObject() : user.getJSONObject("bankInfo");
        return copy(state.data.getJSONObject("chargeLimits")).put("bankName", card.optString("bankName"))
                .put("bankIcon", card.optString("bankIcon")).put("bankcard", new JSONObject().put("accountNo", card.optString("bankCardNo")))
                .put("availableAmt", user.getJSONObject("account").get("availableAmt"));
    }
}
