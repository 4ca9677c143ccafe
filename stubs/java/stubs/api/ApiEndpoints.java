// Stand-in for the platform's server side: the API endpoints, by name (the last path segment,
// e.g. /api/2.0/<channel>/getBannerList). Each answers the fields its caller parses; the server
// adds the envelope.
package stubs.api;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiEndpoints {

    public interface Endpoint {
        JSONObject answer(Map<String, String> params, ApiStubState state) throws Exception;
    }

    /** Thrown by an endpoint to answer an error envelope (resCode not ending in 0000). */
    public static class ApiError extends Exception {
        final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final Map<String, Endpoint> ALL = new HashMap<>();

    static {
        ALL.put("getBannerList", ApiEndpoints::getBannerList);
        // start and main tabs
        ALL.put("getConvertSwitchStatus", (p, s) -> new JSONObject().put("switch", s.data.optBoolean("convertSwitch")));
        ALL.put("getQuickChargeFlag", (p, s) -> new JSONObject().put("quickChargeFlag", s.data.optBoolean("quickChargeFlag")));
        ALL.put("appHomeData", ApiEndpoints::appHomeData);
        ALL.put("getUserDialogStatus", (p, s) -> new JSONObject().put("userDialog",
                new JSONObject().put("status", user(p, s).optString("dialogStatus", "OTHER"))));
        ALL.put("privacy", (p, s) -> {
            user(p, s).getJSONObject("home").put("privacyPolicy", true);
            return new JSONObject();
        });
        ALL.put("appAccountStatus", (p, s) -> copy(user(p, s).getJSONObject("accountStatus"))
                .put("idCardCode", user(p, s).optString("idCardCode")).put("lmUnBindStatus", AccountEndpoints.unbindStatus(user(p, s))));
        ALL.put("appAccount", (p, s) -> copy(user(p, s).getJSONObject("account"))
                .put("loginName", user(p, s).optString("loginName")));
        ALL.put("listCoreEnterprise", (p, s) -> {
            userOrGuest(p, s);
            return copy(s.data.getJSONObject("coreEnterprises"));
        });
        ALL.put("getTransferProjectAreaList", ApiEndpoints::getTransferProjectAreaList);
        ALL.put("signTransferRiskAgreement", (p, s) -> {
            user(p, s).put("transferRiskAgreementValid", true);
            return new JSONObject();
        });
        // sign in, register, reset password, session end
        ALL.put("kaptcha", ApiEndpoints::kaptcha);
        ALL.put("checkInfoForRegister", ApiEndpoints::checkInfoForRegister);
        ALL.put("sendVerifyCodeForImageVerifyCode", ApiEndpoints::sendVerifyCode);
        ALL.put("register", ApiEndpoints::register);
        ALL.put("registerLicenseAgreement", (p, s) -> new JSONObject());
        ALL.put("login", ApiEndpoints::login);
        ALL.put("findLoginPwd", ApiEndpoints::findLoginPwd);
        ALL.put("appUserSecurity", ApiEndpoints::appUserSecurity);
        ALL.put("logout", (p, s) -> {
            user(p, s);
            s.tokens.remove(p.get("token"));
            return new JSONObject();
        });
        HomeEndpoints.register(ALL);
        AccountEndpoints.register(ALL);
        TransferEndpoints.register(ALL);
        RiskEndpoints.register(ALL);
        SettingsEndpoints.register(ALL);
        SystemEndpoints.register(ALL);
        GoodsEndpoints.register(ALL);
        EnterpriseEndpoints.register(ALL);
        InvestEndpoints.register(ALL);
        RecordsEndpoints.register(ALL);
        AttornEndpoints.register(ALL);
        CalendarEndpoints.register(ALL);
    }

    static final ApiError TOKEN_ERROR = new ApiError("E1000001", "token失效！"); // a text ApiRequest.handleErrorMessage signs out on
    static final ApiError IMAGE_CODE_ERROR = new ApiError("E1010003", "图形验证码错误");
    static final ApiError SMS_CODE_ERROR = new ApiError("E1010004", "短信验证码错误");
    static final ApiError REGISTERED = new ApiError("E1010005", "该手机号已注册，不能重复注册");
    static final ApiError NOT_REGISTERED = new ApiError("E1010006", "该手机号未注册");
    static final ApiError LOGIN_ERROR = new ApiError("E1010002", "手机号或密码错误");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The user of the params' token; an unknown or revoked token answers the app's token error. */
    static JSONObject user(Map<String, String> params, ApiStubState state) throws ApiError {
        JSONObject user = state.userOfToken(params.get("token"));
        if (user == null) {
            throw TOKEN_ERROR;
        }
        return user;
    }

    /** The user of the token, or null for a guest (no or empty token). */
    static JSONObject userOrGuest(Map<String, String> params, ApiStubState state) throws ApiError {
        String token = params.get("token");
        return token == null || token.isEmpty() ? null : user(params, state);
    }

    static JSONObject copy(JSONObject o) throws Exception {
        return new JSONObject(o.toString());
    }

    /** One page ("page", "size") of a list under key, with the page block PageInfo reads. */
    static JSONObject page(JSONArray all, String key, Map<String, String> params) throws Exception {
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int size = Integer.parseInt(params.getOrDefault("size", "10"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.length(), page * size); i++) {
            list.put(copy(all.getJSONObject(i)));
        }
        return new JSONObject().put(key, list).put("page", new JSONObject().put("currentPage", page)
                .put("totalPages", Math.max(1, (all.length() + size - 1) / size))
                .put("totalRecords", all.length()).put("recordsPerPage", size));
    }

    /** The items whose key equals the param's value; all when the param is empty or "0". */
    static JSONArray filter(JSONArray all, String key, String value) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (value == null || value.isEmpty() || value.equals("0") || value.equals(all.getJSONObject(i).optString(key))) {
                out.put(all.get(i));
            }
        }
        return out;
    }

    static String random(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    /** The home payload ("home" in the seed) with the guest's or the user's status fields. */
    static JSONObject appHomeData(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = userOrGuest(params, state);
        JSONObject out = copy(state.data.getJSONObject("home"));
        JSONObject status = user == null ? state.data.getJSONObject("guestHome") : user.getJSONObject("home");
        for (Iterator<String> it = status.keys(); it.hasNext(); ) {
            String key = it.next();
            out.put(key, status.get(key));
        }
        return out;
    }

    /** Projects on transfer ("transferProjects"), filtered by status and enterpriseId, paged. */
    static JSONObject getTransferProjectAreaList(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONArray all = filter(state.data.getJSONArray("transferProjects"), "status", params.get("status"));
        all = filter(all, "coreEnterpriseId", params.get("enterpriseId"));
        return page(all, "transferProjectAreaList", params)
                .put("transferRiskAgreementValid", user.optBoolean("transferRiskAgreementValid"))
                .put("transferRiskAgreementContent", state.data.optString("transferRiskAgreementContent"));
    }

    /** A new 4-character image code for the device (uniqueSign), shown as a picture at imageUrl. */
    static JSONObject kaptcha(Map<String, String> params, ApiStubState state) throws Exception {
        state.imageCodes.put(params.getOrDefault("uniqueSign", ""), random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 4));
        return new JSONObject().put("imageUrl", state.url("static/kaptcha_" + random("0123456789abcdef", 8) + ".png"));
    }

    static void checkImageCode(Map<String, String> params, ApiStubState state) throws ApiError {
        String code = state.imageCodes.get(params.getOrDefault("uniqueSign", ""));
        if (code == null || !code.equalsIgnoreCase(params.get("imageVerifyCode"))) {
            throw IMAGE_CODE_ERROR;
        }
    }

    static void checkSmsCode(String mobile, String code, ApiStubState state) throws ApiError {
        if (mobile == null || code == null || !code.equals(state.smsCodes.get(mobile))) {
            throw SMS_CODE_ERROR;
        }
    }

    /** Before the register SMS: the image code, then whether the phone is taken (E1010005). */
    static JSONObject checkInfoForRegister(Map<String, String> params, ApiStubState state) throws Exception {
        checkImageCode(params, state);
        if (state.users.containsKey(params.getOrDefault("mobile", ""))) {
            throw REGISTERED;
        }
        return new JSONObject();
    }

    /** Checks the image code and sends a 4-digit SMS code (kept in smsCodes) for register or findLoginPwd. */
    static JSONObject sendVerifyCode(Map<String, String> params, ApiStubState state) throws Exception {
        checkImageCode(params, state);
        String mobile = params.getOrDefault("mobile", "");
        boolean registered = state.users.containsKey(mobile);
        boolean newMobile = "register".equals(params.get("verifyType")) || "RESET_REGISTER_NEW_MOBILE".equals(params.get("verifyType"));
        if (newMobile && registered) {
            throw REGISTERED;
        } else if (!newMobile && !registered) {
            throw NOT_REGISTERED;
        }
        state.smsCodes.put(mobile, random("0123456789", 4));
        return new JSONObject();
    }

    /** Creates the user from the "newUser" template with the MD5 password sent, and signs it in. */
    static JSONObject register(Map<String, String> params, ApiStubState state) throws Exception {
        String mobile = params.get("mobile");
        checkSmsCode(mobile, params.get("verifyCode"), state);
        if (state.users.containsKey(mobile)) {
            throw REGISTERED;
        }
        JSONObject user = copy(state.data.getJSONObject("newUser")).put("id", 10001 + state.users.size())
                .put("mobile", mobile).put("password", params.get("password"))
                .put("loginName", mobile.substring(0, 3) + "****" + mobile.substring(7));
        state.users.put(mobile, user);
        state.smsCodes.remove(mobile);
        return session(user, state);
    }

    static JSONObject login(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = state.users.get(params.getOrDefault("userName", ""));
        if (user == null || !user.optString("password").equals(params.get("password"))) {
            throw LOGIN_ERROR;
        }
        return session(user, state);
    }

    /** A new token and the "user" block that UserSession.parse / BindInfo.fromJson read. */
    static JSONObject session(JSONObject user, ApiStubState state) throws Exception {
        return new JSONObject().put("token", state.newToken(user.getString("mobile"))).put("user", userBlock(user));
    }

    static JSONObject userBlock(JSONObject user) throws Exception {
        return new JSONObject()
                .put("id", user.get("id")).put("bindMobile", user.get("mobile")).put("bindEmail", user.optString("bindEmail"))
                .put("emailActived", user.optBoolean("emailActived")).put("loginName", user.get("loginName"))
                .put("realName", user.optString("realName")).put("idCardCode", user.optString("idCardCode"))
                .put("headImg", user.getJSONObject("account").optString("headImg"));
    }

    /** The account settings rows: the user block, the depository account, its card, the address and the risk result. */
    static JSONObject appUserSecurity(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject status = user.getJSONObject("accountStatus");
        return new JSONObject().put("user", userBlock(user)).put("account", copy(status).put("lmUnBindStatus", AccountEndpoints.unbindStatus(user)))
                .put("bankInfo", copy(user.optJSONObject("bankInfo") == null ? new JSONObject() : user.getJSONObject("bankInfo")))
                .put("address", copy(user.optJSONObject("address") == null ? new JSONObject() : user.getJSONObject("address")))
                .put("riskResult", status.optJSONObject("riskResult")).put("changeLoginName", !user.optBoolean("loginNameSet"))
                .put("registerMobileStatus", SettingsEndpoints.mobileChange(user).optString("changeStatus"));
    }

    /** New login password (MD5) after the findLoginPwd SMS code. */
    static JSONObject findLoginPwd(Map<String, String> params, ApiStubState state) throws Exception {
        String mobile = params.get("mobile");
        checkSmsCode(mobile, params.get("verify"), state);
        if (!state.users.containsKey(mobile)) {
            throw NOT_REGISTERED;
        }
        state.users.get(mobile).put("password", params.get("password"));
        state.smsCodes.remove(mobile);
        return new JSONObject();
    }

    /** Banners of the asked bannerType (all when none is given), in "list". */
    static JSONObject getBannerList(Map<String, String> params, ApiStubState state) throws Exception {
        JSONArray banners = state.data.optJSONArray("banners");
        JSONArray list = new JSONArray();
        String type = params.get("bannerType");
        for (int i = 0; banners != null && i < banners.length(); i++) {
            JSONObject banner = banners.getJSONObject(i);
            if (type == null || type.equals(banner.optString("type"))) {
                list.put(banner);
            }
        }
        return new JSONObject().put("list", list);
    }
}
