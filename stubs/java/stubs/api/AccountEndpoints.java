// Stand-in for the platform's server side, account area (我的, the depository account): the
// account's money operations, started here and carried out by the depository bank's stand-in
// (Depository), their result queries, the bank list and the occupation.
package stubs.api;

import static stubs.api.ApiEndpoints.copy;
import static stubs.api.ApiEndpoints.user;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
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
        // open the depository account: bank list, pre-check, ID photos, register
        all.put("getBankList", (p, s) -> new JSONObject().put("shBankBeanList", banks(p.get("bankCardNo"), s)));
        all.put("shCheckInfoForOpenAccount", AccountEndpoints::checkInfoForOpenAccount);
        all.put("uploadIdImage", AccountEndpoints::uploadIdImage);
        all.put("confirmIdImage", AccountEndpoints::confirmIdImage);
        all.put("personalRegister", AccountEndpoints::personalRegister);
        Depository.OPERATIONS.put("PERSONAL_REGISTER", AccountEndpoints::register);
        all.put("getPersonalRegisterStatus", (p, s) -> result(Depository.request(p, s), "registerReminder"));
        // activate a migrated account
        all.put("activateStockedUser", (p, s) -> Depository.start(s, user(p, s), "ACTIVATE_STOCKED_USER", new JSONObject()));
        Depository.OPERATIONS.put("ACTIVATE_STOCKED_USER", (user, request, s) ->
                user.getJSONObject("accountStatus").put("lmActivateStatus", "SUCCESS"));
        all.put("getStockedUserActivateStatus", (p, s) -> result(Depository.request(p, s), "registerReminder"));
        // withdraw, with the occupation it needs
        all.put("getUserOccupationInfo", (p, s) -> new JSONObject().put("userOccupationTypeList", s.data.getJSONArray("occupations"))
                .put("userBaseInfo", occupationOf(user(p, s))));
        all.put("saveUserOccupationInfo", AccountEndpoints::saveUserOccupationInfo);
        all.put("lmWithdraw", AccountEndpoints::withdrawInfo);
        all.put("lmWithdrawConfirm", AccountEndpoints::withdrawConfirm);
        Depository.OPERATIONS.put("WITHDRAW", AccountEndpoints::withdraw);
        all.put("lmWithdrawResult", (p, s) -> result(Depository.request(p, s), "withdrawReminder"));
        // bind, change (self-service, or after the lost-card review) and unbind the card; the bank phone
        all.put("lmPersonalBindCard", (p, s) -> startCard(p, s, "BIND_BANKCARD", false));
        Depository.OPERATIONS.put("BIND_BANKCARD", AccountEndpoints::bindNewCard);
        all.put("checkBindStatus", (p, s) -> result(Depository.request(p, s), "statusReminder")
                .put("bindStatus", Depository.request(p, s).getString("status")));
        all.put("getChangeCardInfo", AccountEndpoints::changeCardInfo);
        all.put("personalBindCard", (p, s) -> startCard(p, s, "CHANGE_BANKCARD", true));
        Depository.OPERATIONS.put("CHANGE_BANKCARD", (user, request, s) -> {
            bindNewCard(user, request, s);
            user.remove("cardChange");
        });
        all.put("commitUserChangeRequest", AccountEndpoints::commitUserChangeRequest);
        all.put("backChangeBankCardStatus", (p, s) -> {
            JSONObject change = user(p, s).optJSONObject("cardChange");
            if (change != null) {
                change.put("changeStatus", "INIT").put("totalAuditOpinion", "");
            }
            return new JSONObject();
        });
        all.put("unBindCard", (p, s) -> {
            JSONObject user = user(p, s);
            if (unbindStatus(user).equals("UNALLOW_UNBIND")) {
                throw ASSETS_LEFT;
            }
            return Depository.start(s, user, "UNBIND_BANKCARD", new JSONObject());
        });
        Depository.OPERATIONS.put("UNBIND_BANKCARD", (user, request, s) -> {
            if (unbindStatus(user).equals("UNALLOW_UNBIND")) {
                throw ASSETS_LEFT;
            }
            user.remove("bankInfo");
            user.getJSONObject("accountStatus").put("bankCardStatus", "UNBIND").put("lmUnBindStatus", "UNBIND");
        });
        all.put("checkUnBindStatus", (p, s) -> result(Depository.request(p, s), "statusReminder")
                .put("unBindStatus", Depository.request(p, s).getString("status")));
        all.put("modifyExpandMobile", (p, s) -> Depository.start(s, user(p, s), "MODIFY_MOBILE", new JSONObject()));
        Depository.OPERATIONS.put("MODIFY_MOBILE", (user, request, s) -> {
            String mobile = request.getJSONObject("page").optString("mobile");
            if (!mobile.matches("1[3-9][0-9]{9}") || user.optJSONObject("bankInfo") == null) {
                throw BAD_MOBILE;
            }
            user.getJSONObject("bankInfo").put("mobile", mobile).put("bankMobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
        });
    }

    static final ApiEndpoints.ApiError BOUND = new ApiEndpoints.ApiError("E1030007", "您已绑定银行卡");
    static final ApiEndpoints.ApiError NOT_BOUND = new ApiEndpoints.ApiError("E1030008", "您还未绑定银行卡");
    static final ApiEndpoints.ApiError ASSETS_LEFT = new ApiEndpoints.ApiError("E1030009", "您的账户资产不为0，暂不能解绑银行卡");
    static final ApiEndpoints.ApiError BAD_MOBILE = new ApiEndpoints.ApiError("E1030010", "请输入正确的手机号");
    static final ApiEndpoints.ApiError NOT_REVIEWED = new ApiEndpoints.ApiError("E1030011", "请先提交换卡申请并等待审核通过");

    /** UNBIND without a card; with one, UNALLOW_UNBIND while the account holds assets, else BIND. */
    public static String unbindStatus(JSONObject user) throws Exception {
        if (user.optJSONObject("bankInfo") == null || user.getJSONObject("bankInfo").optString("bankCardNo").isEmpty()) {
            return "UNBIND";
        }
        return new BigDecimal(user.getJSONObject("account").get("accountAmt").toString()).signum() > 0 ? "UNALLOW_UNBIND" : "BIND";
    }

    /** Starts binding (no card yet) or changing (a card, and with assets a passed review) the card of the form. */
    static JSONObject startCard(Map<String, String> params, ApiStubState state, String operation, boolean change) throws Exception {
        JSONObject user = user(params, state);
        boolean bound = !unbindStatus(user).equals("UNBIND");
        if (bound != change) {
            throw change ? NOT_BOUND : BOUND;
        }
        JSONObject review = user.optJSONObject("cardChange");
        if (change && unbindStatus(user).equals("UNALLOW_UNBIND") && (review == null || !review.optString("changeStatus").equals("PASS"))) {
            throw NOT_REVIEWED;
        }
        return Depository.start(state, user, operation, new JSONObject().put("bankCardNo", params.getOrDefault("bankcardNo", ""))
                .put("bankCode", params.getOrDefault("bankCode", "")).put("mobile", params.getOrDefault("mobile", "")));
    }

    /** The bank binds the card of the request's form (its bank by code, else by the card number). */
    static void bindNewCard(JSONObject user, JSONObject request, ApiStubState state) throws Exception {
        JSONObject form = request.getJSONObject("data");
        JSONObject bank = bankOfCode(form.optString("bankCode"), state);
        if (bank == null && (bank = bankOfCard(form.optString("bankCardNo"), state)) == null) {
            throw UNKNOWN_CARD;
        }
        bindCard(user, bank, form.getString("bankCardNo"), form.getString("mobile"));
    }

    /** Whether the account holds assets, the lost-card review request ("cardChange"; without assets none is needed,
     *  so the change stands as passed), and the status of the bank's change of the given requestNo. */
    static JSONObject changeCardInfo(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject request = state.depository.get(params.getOrDefault("requestNo", ""));
        JSONObject change = user.optJSONObject("cardChange");
        boolean assets = unbindStatus(user).equals("UNALLOW_UNBIND");
        return new JSONObject().put("assetMoreThanZero", assets)
                .put("bankCard", change == null ? new JSONObject().put("requestNo", "").put("changeStatus", assets ? "INIT" : "PASS") : copy(change))
                .put("lmChangeCardStatus", request == null || !request.getString("mobile").equals(user.getString("mobile"))
                        ? "" : request.getString("status"))
                .put("totalAuditOpinion", request == null ? "" : request.getString("reminder"));
    }

    /** The lost-card review: keeps the photos under /files/cardchange/ and puts the request in review (AUDIT). */
    static JSONObject commitUserChangeRequest(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject form = new JSONObject(params.getOrDefault("changeRequest", "{}"));
        JSONObject change = new JSONObject().put("requestNo", "CR" + System.currentTimeMillis()).put("changeType", form.optString("changeType"))
                .put("lostBankCard", form.optBoolean("lostBankCard")).put("changeStatus", "AUDIT").put("totalAuditOpinion", "");
        JSONArray photos = new JSONArray();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().startsWith("file:")) {
                String path = "cardchange/" + user.get("id") + "_" + photos.length() + "_" + e.getKey().substring(5);
                state.files.put(path, e.getValue().getBytes(StandardCharsets.ISO_8859_1));
                photos.put(state.url("files/" + path));
            }
        }
        if (photos.length() < 3) {
            throw NO_ID_PHOTOS;
        }
        user.put("cardChange", change.put("photos", photos));
        return new JSONObject();
    }

    static final ApiEndpoints.ApiError NO_OCCUPATION = new ApiEndpoints.ApiError("E1030005", "请选择职业");
    static final ApiEndpoints.ApiError SHORT_BALANCE = new ApiEndpoints.ApiError("E1030006", "可提现余额不足");

    /** The occupation of a code, at either level of "occupations", or null. */
    static JSONObject occupation(String code, JSONArray list) throws Exception {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            JSONObject child = occupation(code, item.optJSONArray("childUserOccupationTypeList"));
            if (child != null || item.getString("code").equals(code)) {
                return child != null ? child : item;
            }
        }
        return null;
    }

    static JSONObject saveUserOccupationInfo(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject item = occupation(params.get("occupationCode"), state.data.getJSONArray("occupations"));
        if (item == null) {
            throw NO_OCCUPATION;
        }
        user.put("occupation", item.getString("name")).getJSONObject("accountStatus").put("userBaseInfo", new JSONObject()
                .put("userOccupationType", new JSONObject().put("code", item.getString("code")).put("name", item.getString("name"))));
        return new JSONObject();
    }

    /** The user's occupation ("occupation", else the account status's), as userBaseInfo. */
    static JSONObject occupationOf(JSONObject user) throws Exception {
        JSONObject base = user.getJSONObject("accountStatus").optJSONObject("userBaseInfo");
        String name = user.optString("occupation", base == null || base.optJSONObject("userOccupationType") == null
                ? "" : base.getJSONObject("userOccupationType").optString("name"));
        return name.isEmpty() ? new JSONObject() : new JSONObject().put("userOccupationType", new JSONObject().put("name", name));
    }

    /** What may be withdrawn: the available amount less the frozen one ("frozenAmt"), the card, the rules. */
    static JSONObject withdrawInfo(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject account = user.getJSONObject("account");
        BigDecimal available = new BigDecimal(account.get("availableAmt").toString());
        JSONObject card = user.optJSONObject("bankInfo") == null ? new JSONObject() : user.getJSONObject("bankInfo");
        return copy(state.data.getJSONObject("withdrawRules")).put("availableAmt", available)
                .put("availableWithdrawAmt", available.subtract(new BigDecimal(account.optString("frozenAmt", "0"))))
                .put("bankName", card.optString("bankName")).put("bankIcon", card.optString("bankIcon"))
                .put("bankcard", new JSONObject().put("accountNo", card.optString("bankCardNo")))
                .put("userBaseInfo", occupationOf(user));
    }

    /** Starts the bank's withdraw page; past the month's free withdrawals ("withdrawCount") the fee applies. */
    static JSONObject withdrawConfirm(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject rules = state.data.getJSONObject("withdrawRules");
        int count = user.getJSONObject("account").optInt("withdrawCount");
        BigDecimal fee = count < rules.getInt("limitWithdrawNum") ? BigDecimal.ZERO : new BigDecimal(rules.getString("fee"));
        return Depository.start(state, user, "WITHDRAW", new JSONObject().put("amount", params.get("amount")).put("fee", fee.toString()))
                .put("totalWithdrawNum", count).put("managementAmt", fee);
    }

    /** The bank pays the amount less the fee to the card: the balance falls by the amount. */
    static void withdraw(JSONObject user, JSONObject request, ApiStubState state) throws Exception {
        BigDecimal amount = amount(request, "amount");
        JSONObject account = user.getJSONObject("account");
        if (amount.compareTo(new BigDecimal(account.get("availableAmt").toString())
                .subtract(new BigDecimal(account.optString("frozenAmt", "0")))) > 0) {
            throw SHORT_BALANCE;
        }
        addToBalance(user, amount.negate());
        account.put("withdrawCount", account.optInt("withdrawCount") + 1);
        request.put("reminder", "预计到账" + amount.subtract(amount(request, "fee")).setScale(2) + "元，手续费"
                + amount(request, "fee").setScale(2) + "元");
    }

    static final ApiEndpoints.ApiError OPENED = new ApiEndpoints.ApiError("E1030001", "您已开通资金存管账户");
    static final ApiEndpoints.ApiError ID_TAKEN = new ApiEndpoints.ApiError("E1030002", "该身份证号已开户，请联系客服");
    static final ApiEndpoints.ApiError NO_ID_PHOTOS = new ApiEndpoints.ApiError("E1030003", "请先上传身份证正反面照片");
    static final ApiEndpoints.ApiError UNKNOWN_CARD = new ApiEndpoints.ApiError("E1030004", "暂不支持该银行卡");

    /** The banks ("banks" of the seed); the one whose card prefixes (cardBins) start the card number first. */
    static JSONArray banks(String cardNo, ApiStubState state) throws Exception {
        JSONArray all = state.data.getJSONArray("banks");
        JSONArray out = new JSONArray();
        JSONObject bank = bankOfCard(cardNo, state);
        if (bank != null) {
            out.put(copy(bank));
        }
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i) != bank) {
                out.put(copy(all.getJSONObject(i)));
            }
        }
        return out;
    }

    /** The seed bank whose cardBins start the card number, or null. */
    static JSONObject bankOfCard(String cardNo, ApiStubState state) throws Exception {
        JSONArray all = state.data.getJSONArray("banks");
        for (int i = 0; cardNo != null && i < all.length(); i++) {
            JSONArray bins = all.getJSONObject(i).getJSONArray("cardBins");
            for (int j = 0; j < bins.length(); j++) {
                if (cardNo.startsWith(bins.getString(j))) {
                    return all.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The seed bank of a code (lmBankCodeEnum), or null. */
    static JSONObject bankOfCode(String code, ApiStubState state) throws Exception {
        JSONArray all = state.data.getJSONArray("banks");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("lmBankCodeEnum").equals(code)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** True when another user holds this ID number. */
    static boolean idTaken(JSONObject user, String idCardCode, ApiStubState state) {
        for (JSONObject other : state.users.values()) {
            if (other != user && idCardCode.equals(other.optString("idCardCode"))) {
                return true;
            }
        }
        return false;
    }

    /** Before the ID photos: not opened yet, the ID number free; keeps the form (with the chosen bank) on the user. */
    static JSONObject checkInfoForOpenAccount(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        if (user.getJSONObject("accountStatus").optString("lmOpenAccountStatus").equals("SUCCESS")) {
            throw OPENED;
        }
        if (idTaken(user, params.getOrDefault("idCardCode", ""), state)) {
            throw ID_TAKEN;
        }
        user.put("openAccountForm", new JSONObject().put("bankCode", params.get("mainBankCode")));
        return new JSONObject();
    }

    /** Keeps an ID photo (the "files" part) under /files/idcard/, as the front or the back. */
    static JSONObject uploadIdImage(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        String side = "true".equals(params.get("front")) ? "front" : "back";
        String path = "idcard/" + user.get("id") + "_" + side + "_" + ApiEndpoints.random("0123456789abcdef", 8) + ".jpg";
        state.files.put(path, SettingsEndpoints.filePart(params, "").getBytes(StandardCharsets.ISO_8859_1));
        user.put("idImage_" + side, state.url("files/" + path));
        return new JSONObject().put("url", state.url("files/" + path));
    }

    /** Both ID photos are final: they go to review. */
    static JSONObject confirmIdImage(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        if (!user.has("idImage_front") || !user.has("idImage_back")) {
            throw NO_ID_PHOTOS;
        }
        user.getJSONObject("accountStatus").put("faceApproveStatus", "APPROVING").put("backApproveStatus", "APPROVING");
        return new JSONObject();
    }

    /** Starts the bank's register page for the form in lmRegister, once both ID photos are up. */
    static JSONObject personalRegister(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        if (!user.has("idImage_front") || !user.has("idImage_back")) {
            throw NO_ID_PHOTOS;
        }
        JSONObject form = new JSONObject(params.getOrDefault("lmRegister", "{}"));
        JSONObject check = user.optJSONObject("openAccountForm");
        JSONObject bank = check == null ? null : bankOfCode(check.optString("bankCode"), state);
        return Depository.start(state, user, "PERSONAL_REGISTER", form.put("bankCode",
                bank != null ? bank.getString("lmBankCodeEnum") : ""));
    }

    /** The bank opens the account: the name and ID, the card (with its bank) bound, the bank phone. */
    static void register(JSONObject user, JSONObject request, ApiStubState state) throws Exception {
        JSONObject form = request.getJSONObject("data");
        JSONObject bank = bankOfCode(form.optString("bankCode"), state);
        if (bank == null) {
            bank = bankOfCard(form.optString("bankCardNo"), state);
        }
        if (bank == null) {
            throw UNKNOWN_CARD;
        }
        if (idTaken(user, form.getString("idCardNo"), state)) {
            throw ID_TAKEN;
        }
        user.put("realName", form.getString("realName")).put("idCardCode", form.getString("idCardNo"));
        user.getJSONObject("accountStatus").put("openAccountStatus", "SUCCESS").put("lmOpenAccountStatus", "SUCCESS");
        bindCard(user, bank, form.getString("bankCardNo"), form.getString("mobile"));
    }

    /** Binds the card of the bank (bankInfo) and marks the account's card bound. */
    static void bindCard(JSONObject user, JSONObject bank, String cardNo, String mobile) throws Exception {
        user.put("bankInfo", new JSONObject().put("bankName", bank.getString("bankName")).put("bankCode", bank.getString("lmBankCodeEnum"))
                .put("bankCardNo", cardNo).put("bankIcon", bank.getString("bankIcon"))
                .put("bankMobile", mobile.substring(0, 3) + "****" + mobile.substring(7)).put("mobile", mobile));
        user.getJSONObject("accountStatus").put("bankCardStatus", "BIND").put("lmUnBindStatus", "BIND");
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
