// Stand-in for the depository bank's pages (a server that can't be had), on the API stand-in.
//
// Shape, for every depository operation:
// 1. The app's start endpoint (e.g. dkdPersonChargeConfirm) calls start(state, user, serviceName, data):
//    it records a request (requestNo, serviceName, the user's mobile, the data, status "INIT") in
//    state.depository and answers
//      shUrl     = <stand-in>/bank/gateway
//      returnUrl = <stand-in>/lmService/androidResult
//      params    = {"serviceName": ..., "reqData": "{\"requestNo\": ...}"}  (a JSON text; the app posts its
//                  keys as a form, StringUtils.toUrlQuery)
// 2. The bank's page: a POST of that form to shUrl (ApiStubServer hands it to post) runs the operation
//    registered under the serviceName in OPERATIONS on the user's state. It succeeds, or fails with the
//    message of the ApiError it throws; the request's "status" becomes SUCCESS or FAILURE and "reminder"
//    the message. The answer is a redirect (302) to
//      returnUrl?params={"requestNo": ..., "result": "SUCCESS"|"FAILURE", "resultReminder": ..., "serviceName": ...}
//    which is what LanmaoCompleteActivity parses. Form fields beyond serviceName and reqData are what the
//    user typed on the bank's page (e.g. a new mobile); the operation finds them in request "page".
// 3. The result queries (dkdPersonChargeResult, ...) read request(params, state) by requestNo.
// 4. A browser that stays on the return page (WebBrowserLmAuthActivity) loads returnUrl with the user's token:
//    resultPage answers it, a plain HTML page stating the operation and its outcome.
//
// To add an operation: in your endpoints class, OPERATIONS.put("NAME", (user, request, state) -> {...})
// and answer Depository.start(state, user, "NAME", data) from the start endpoint.
package stubs.api;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Depository {

    public interface Operation {
        /** Carries the request out on the user; throws ApiError (its message is the bank's) to fail. */
        void carryOut(JSONObject user, JSONObject request, ApiStubState state) throws Exception;
    }

    /** The bank's operations by serviceName. */
    public static final Map<String, Operation> OPERATIONS = new HashMap<>();

    static final ApiEndpoints.ApiError NO_REQUEST = new ApiEndpoints.ApiError("E2000001", "交易流水不存在");

    /** Records a request of the user for the operation and answers shUrl, returnUrl and params. */
    public static JSONObject start(ApiStubState state, JSONObject user, String serviceName, JSONObject data) throws Exception {
        String requestNo = "LM" + System.currentTimeMillis() + ApiEndpoints.random("0123456789", 6);
        state.depository.put(requestNo, new JSONObject().put("requestNo", requestNo).put("serviceName", serviceName)
                .put("mobile", user.getString("mobile")).put("data", data).put("status", "INIT").put("reminder", ""));
        JSONObject params = new JSONObject().put("serviceName", serviceName)
                .put("reqData", new JSONObject().put("requestNo", requestNo).toString());
        return new JSONObject().put("shUrl", state.url("bank/gateway")).put("returnUrl", state.url("lmService/androidResult"))
                .put("params", params.toString()).put("requestNo", requestNo);
    }

    /** The user's request of the params' requestNo (status INIT, SUCCESS or FAILURE, reminder). */
    public static JSONObject request(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = ApiEndpoints.user(params, state);
        JSONObject request = state.depository.get(params.getOrDefault("requestNo", ""));
        if (request == null || !request.getString("mobile").equals(user.getString("mobile"))) {
            throw NO_REQUEST;
        }
        return request;
    }

    /** What the return page calls the operations whose browser stays on it; others go by their serviceName. */
    static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("ACTIVATE_STOCKED_USER", "激活存管账户");
        NAMES.put("MODIFY_MOBILE", "修改银行预留手机号");
        NAMES.put("RESET_PASSWORD", "重置交易密码");
    }

    /** The platform's page at returnUrl, loaded with the user's token: the operation of the params' requestNo and
     *  its outcome in the stand-in's state, or why there is none. */
    static String resultPage(Map<String, String> params, ApiStubState state) throws Exception {
        String text;
        try {
            JSONObject request = request(params, state);
            String status = request.getString("status");
            text = NAMES.getOrDefault(request.getString("serviceName"), request.getString("serviceName")) + "："
                    + (status.equals("SUCCESS") ? "成功" : status.equals("FAILURE") ? "失败，" + request.getString("reminder") : "处理中");
        } catch (ApiEndpoints.ApiError e) {
            text = e.getMessage();
        }
        return "<html><body><p>" + text + "</p></body></html>";
    }

    /** The bank's page posted: carries the request out and gives the address it redirects to. */
    static String post(Map<String, String> form, ApiStubState state) throws Exception {
        String reqData = form.getOrDefault("reqData", "{}");
        JSONObject request = state.depository.get(new JSONObject(reqData.isEmpty() ? "{}" : reqData).optString("requestNo"));
        if (request == null) {
            throw NO_REQUEST;
        }
        JSONObject page = new JSONObject();
        for (Iterator<Map.Entry<String, String>> it = form.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> field = it.next();
            page.put(field.getKey(), field.getValue());
        }
        request.put("page", page);
        synchronized (state) {
            if (request.getString("status").equals("INIT")) {
                try {
                    OPERATIONS.get(request.getString("serviceName")).carryOut(state.users.get(request.getString("mobile")), request, state);
                    request.put("status", "SUCCESS");
                } catch (ApiEndpoints.ApiError e) {
                    request.put("status", "FAILURE").put("reminder", e.getMessage());
                }
            }
        }
        JSONObject result = new JSONObject().put("requestNo", request.getString("requestNo"))
                .put("result", request.getString("status")).put("resultReminder", request.getString("reminder"))
                .put("serviceName", request.getString("serviceName"));
        return state.url("lmService/androidResult") + "?params=" + URLEncoder.encode(result.toString(), "UTF-8");
    }
}
