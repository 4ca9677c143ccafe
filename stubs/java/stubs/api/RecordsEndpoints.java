// Stand-in for the platform's server side, records area: the user's coupons (cash coupons are
// the "investCoupons" the invest area spends, rate coupons "raiseCoupons") and the redemption
// codes ("exchangeCodes" in seed-records.json, each redeemed once per user).
package stubs.api;

import java.util.Map;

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
