// Stand-in for the platform's server side: the endpoints of the app's background jobs (update check,
// push registration). The current client version is the seed's "clientVersion" until a call of
// ApiStubState.publishVersion replaces it.
package stubs.api;

import java.util.Map;

import org.json.JSONObject;

class SystemEndpoints {

    static void register(Map<String, ApiEndpoints.Endpoint> all) {
        all.put("updateVersion", SystemEndpoints::updateVersion);
        all.put("saveUmengDeviceToken", (p, s) -> {
            JSONObject user = ApiEndpoints.userOrGuest(p, s);
            s.devices.put(p.get("umengDeviceToken"), new JSONObject(p).put("mobile",
                    user == null ? "" : user.optString("mobile")));
            return new JSONObject();
        });
    }

    /** The current version when it is newer than the caller's versionId; "forceUpdate" says whether it must be taken. */
    static JSONObject updateVersion(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject current = state.data.getJSONObject("clientVersion");
        JSONObject out = new JSONObject().put("forceUpdate", current.optBoolean("forceUpdate"));
        if (current.getInt("versionId") > Integer.parseInt(params.get("versionId"))) {
            out.put("clientVersion", ApiEndpoints.copy(current));
        }
        return out;
    }
}
