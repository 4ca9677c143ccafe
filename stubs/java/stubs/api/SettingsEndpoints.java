// Stand-in for the platform's server side: the account settings endpoints (avatar, login name, email,
// login password, trade password on the depository bank's page, registered mobile change), help topics and the enterprise invitation.
package stubs.api;

import static stubs.api.ApiEndpoints.checkImageCode;
import static stubs.api.ApiEndpoints.checkSmsCode;
import static stubs.api.ApiEndpoints.copy;
import static stubs.api.ApiEndpoints.page;
import static stubs.api.ApiEndpoints.user;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SettingsEndpoints {

    static void register(Map<String, ApiEndpoints.Endpoint> all) {
        all.put("uploadImg", SettingsEndpoints::uploadImg);
        all.put("changeLoginName", SettingsEndpoints::changeLoginName);
        all.put("activeEmail", SettingsEndpoints::activeEmail);
        all.put("modifyLoginPwd", SettingsEndpoints::modifyLoginPwd);
        all.put("getResetRegisterMobileInfo", (p, s) -> new JSONObject().put("registerMobile", mobileChange(user(p, s))));
        all.put("checkImageandMessage", SettingsEndpoints::checkImageandMessage);
        all.put("resetRegisterMobile", SettingsEndpoints::resetRegisterMobile);
        all.put("commitRegisterMobileRequest", SettingsEndpoints::commitRegisterMobileRequest);
        all.put("backModifyRegisterMobileStatus", (p, s) -> {
            mobileChange(user(p, s)).put("changeStatus", "INIT").put("totalAuditOpinion", "");
            return new JSONObject();
        });
        all.put("getHelpList", (p, s) -> page(s.data.getJSONArray("helpTopics"), "list", p));
        all.put("getHelpDetail", SettingsEndpoints::getHelpDetail);
        all.put("inviteEnterpriseEntrance", SettingsEndpoints::inviteEnterpriseEntrance);
        all.put("resetPassword", (p, s) -> Depository.start(s, user(p, s), "RESET_PASSWORD",
                new JSONObject().put("setPwdFlag", p.getOrDefault("setPwdFlag", ""))));
        Depository.OPERATIONS.put("RESET_PASSWORD", (user, request, s) -> { // the new trade password typed on the bank's page
            String password = request.getJSONObject("page").optString("password");
            if (!password.matches("[0-9]{6}")) {
                throw TRADE_PASSWORD_ERROR;
            }
            user.put("tradePassword", password).getJSONObject("accountStatus").put("hasTradePassword", "true");
        });
    }

    static final ApiEndpoints.ApiError OLD_PASSWORD_ERROR = new ApiEndpoints.ApiError("E1020001", "原登录密码错误");
    static final ApiEndpoints.ApiError NAME_SET = new ApiEndpoints.ApiError("E1020002", "您已设置过用户名，不可再次设置");
    static final ApiEndpoints.ApiError NAME_ERROR = new ApiEndpoints.ApiError("E1020003", "用户名应为2~16个字符（中文、英文或数字）");
    static final ApiEndpoints.ApiError EMAIL_ERROR = new ApiEndpoints.ApiError("E1020004", "邮箱格式错误");
    static final ApiEndpoints.ApiError MOBILE_CHANGE_AUDIT = new ApiEndpoints.ApiError("E1020005", "用方式2修改过程中不能使用方式1修改手机号");
    static final ApiEndpoints.ApiError TRADE_PASSWORD_ERROR = new ApiEndpoints.ApiError("E1020007", "交易密码应为6位数字");
    static final ApiEndpoints.ApiError NO_PHOTO = new ApiEndpoints.ApiError("E1020006", "请选择照片");

    /** Keeps the uploaded picture (the first file part) under /files/avatar/ and makes it the user's head image. */
    static JSONObject uploadImg(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        String path = "avatar/" + user.get("id") + "_" + ApiEndpoints.random("0123456789abcdef", 8) + ".png";
        state.files.put(path, filePart(params, "").getBytes(StandardCharsets.ISO_8859_1));
        String url = state.url("files/" + path);
        user.getJSONObject("account").put("headImg", url);
        return new JSONObject().put("url", url);
    }

    /** The bytes (as ISO-8859-1 text) of the first file part whose file name starts with prefix; error when none. */
    static String filePart(Map<String, String> params, String prefix) throws ApiEndpoints.ApiError {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().startsWith("file:" + prefix) && !e.getValue().isEmpty()) {
                return e.getValue();
            }
        }
        throw NO_PHOTO;
    }

    /** The login name may be set once, 2 to 16 Chinese, Latin letters or digits. */
    static JSONObject changeLoginName(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        String name = params.getOrDefault("changeName", "");
        if (user.optBoolean("loginNameSet")) {
            throw NAME_SET;
        } else if (!name.matches("[\\u4e00-\\u9fa5A-Za-z0-9]{2,16}")) {
            throw NAME_ERROR;
        }
        user.put("loginName", name).put("loginNameSet", true);
        return new JSONObject();
    }

    /** Binds the email; it stays unactivated until the mail's link is followed (no mail here). */
    static JSONObject activeEmail(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        String email = params.getOrDefault("email", "");
        if (!email.matches("[\\w.+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}")) {
            throw EMAIL_ERROR;
        }
        user.put("bindEmail", email).put("emailActived", false);
        return new JSONObject();
    }

    /** New login password (MD5) when the old one matches; the user's sessions end. */
    static JSONObject modifyLoginPwd(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        if (!user.optString("password").equals(params.get("password"))) {
            throw OLD_PASSWORD_ERROR;
        }
        user.put("password", params.get("newPassword"));
        state.tokens.values().removeIf(user.getString("mobile")::equals);
        return new JSONObject();
    }

    /** The user's registered-mobile change request (method 2), made on first use. */
    static JSONObject mobileChange(JSONObject user) throws Exception {
        if (user.optJSONObject("mobileChange") == null) {
            user.put("mobileChange", new JSONObject().put("requestNo", "RM" + user.get("id") + ApiEndpoints.random("0123456789", 6))
                    .put("changeType", "REGISTER_MOBILE").put("changeStatus", "INIT").put("totalAuditOpinion", ""));
        }
        return user.getJSONObject("mobileChange");
    }

    /** Method 1, first step: the image code and the SMS code sent to the user's own mobile. */
    static JSONObject checkImageandMessage(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        checkImageCode(params, state);
        checkSmsCode(user.getString("mobile"), params.get("verifyCode"), state);
        user.put("oldMobileChecked", true);
        return new JSONObject();
    }

    /** Method 1, second step: the new mobile's codes; the user is then known by the new mobile. */
    static JSONObject resetRegisterMobile(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        String mobile = params.getOrDefault("mobile", "");
        if ("AUDIT".equals(mobileChange(user).optString("changeStatus"))) {
            throw MOBILE_CHANGE_AUDIT;
        } else if (!user.optBoolean("oldMobileChecked")) {
            throw ApiEndpoints.SMS_CODE_ERROR;
        } else if (state.users.containsKey(mobile)) {
            throw ApiEndpoints.REGISTERED;
        }
        checkImageCode(params, state);
        checkSmsCode(mobile, params.get("verifyCode"), state);
        String old = user.getString("mobile");
        state.users.remove(old);
        user.put("mobile", mobile).put("loginName", mobile.substring(0, 3) + "****" + mobile.substring(7)).remove("oldMobileChecked");
        state.users.put(mobile, user);
        state.tokens.replaceAll((token, m) -> m.equals(old) ? mobile : m);
        state.smsCodes.remove(mobile);
        return new JSONObject();
    }

    /** Method 2: the new mobile's codes and the two ID photos held in hand; the request goes to review (AUDIT). */
    static JSONObject commitRegisterMobileRequest(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject request = new JSONObject(params.getOrDefault("changeRequest", "{}"));
        String mobile = request.optString("mobile");
        if (state.users.containsKey(mobile)) {
            throw ApiEndpoints.REGISTERED;
        }
        params.put("imageVerifyCode", request.optString("imageVerifyCode"));
        params.put("uniqueSign", request.optString("uniqueSign"));
        checkImageCode(params, state);
        checkSmsCode(mobile, request.optString("verifyCode"), state);
        filePart(params, "ID_CARD_FACE_IN_HAND");
        filePart(params, "ID_CARD_BACK_IN_HAND");
        mobileChange(user).put("changeStatus", "AUDIT").put("newMobile", mobile);
        return new JSONObject();
    }

    /** The answers of a help topic ("helpDetails" by topic id): each a [question, answer parts...] array, paged. */
    static JSONObject getHelpDetail(Map<String, String> params, ApiStubState state) throws Exception {
        JSONArray all = state.data.getJSONObject("helpDetails").optJSONArray(params.getOrDefault("id", ""));
        JSONArray rows = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            rows.put(new JSONObject().put("row", all.get(i)));
        }
        JSONObject out = page(rows, "list", params);
        JSONArray list = out.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            list.put(i, list.getJSONObject(i).get("row"));
        }
        return out;
    }

    /** The invitation text and link with the user's depository account state. */
    static JSONObject inviteEnterpriseEntrance(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject status = user.getJSONObject("accountStatus");
        JSONObject invite = copy(state.data.getJSONObject("enterpriseInvite"));
        invite.put("inviteUrl", invite.getString("inviteUrl") + user.get("id"))
                .put("xwOpenAccountStatus", status.optString("lmOpenAccountStatus"))
                .put("xwActivateStatus", status.optString("lmActivateStatus"))
                .put("xwStockUser", "true".equals(status.optString("stockUser")))
                .put("xwUnBindStatus", status.optString("lmUnBindStatus"));
        return new JSONObject().put("inviteData", invite);
    }
}
