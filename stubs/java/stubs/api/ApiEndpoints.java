// Stand-in for the platform's server side: the API endpoints, by name (the last path segment,
// e.g. /api/2.0/<channel>/getBannerList). Each answers the fields its caller parses; the server
// adds the envelope.
package stubs.api;

import java.util.HashMap;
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
