// Stand-in for the platform's server side: the core enterprise endpoints (news and votes, the
// enterprise list, an enterprise's profile, notices and ratings, following). The news and
// enterprises come from the seed ("enterpriseNews", "coreEnterprises", "enterpriseProfiles" by
// enterprise id); a user's votes ("dynamicVotes"), followed enterprises ("concerns") and the time
// of the news last read ("dynamicReadTime") are kept on the user.
package stubs.api;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.api.ApiEndpoints.copy;
import static stubs.api.ApiEndpoints.page;
import static stubs.api.ApiEndpoints.user;
import static stubs.api.ApiEndpoints.userOrGuest;

class EnterpriseEndpoints {

    static final ApiEndpoints.ApiError NO_ENTERPRISE = new ApiEndpoints.ApiError("E3010001", "该企业不存在");
    static final ApiEndpoints.ApiError NO_DYNAMIC = new ApiEndpoints.ApiError("E3010002", "该动态不存在");

    static void register(Map<String, ApiEndpoints.Endpoint> all) {
        all.put("coreEnterprisePublish", EnterpriseEndpoints::publish);
        all.put("getEnterpriseDynamicCount", EnterpriseEndpoints::dynamicCount);
        all.put("coreEnterpriseDynamicLikeOrDisLike", EnterpriseEndpoints::likeOrDislike);
        all.put("coreEnterpriseHomeBaseInfo", EnterpriseEndpoints::homeBaseInfo);
        all.put("coreEnterpriseInfo", (p, s) -> copy(profile(p, s).getJSONObject("group")));
        all.put("getCoreEnterpriseInfo", (p, s) -> new JSONObject()
                .put("coreEnterpriseDisclosureData", copy(profile(p, s).getJSONObject("disclosure"))));
        all.put("coreEnterpriseNotices", (p, s) -> new JSONObject()
                .put("noticeList", new JSONArray(profile(p, s).getJSONArray("notices").toString())));
        all.put("coreEnterpriseCreditRateRecords", (p, s) -> new JSONObject()
                .put("creditRateList", new JSONArray(profile(p, s).getJSONArray("rates").toString())));
        all.put("userConcernCoreEnterprise", EnterpriseEndpoints::concern);
        all.put("coreEnterpriseConcern", EnterpriseEndpoints::concernList);
    }

    static long time(JSONObject news) throws Exception {
        return news.getJSONObject("releasedTime").getLong("time");
    }

    /** News of one enterprise (or all), paged, with the user's vote; page 1 of all marks them read. */
    static JSONObject publish(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = userOrGuest(params, state);
        JSONArray news = ApiEndpoints.filter(state.data.getJSONArray("enterpriseNews"), "coreEnterpriseId", params.get("enterpriseId"));
        JSONObject out = page(news, "publishBoardList", params);
        JSONArray list = out.getJSONArray("publishBoardList");
        JSONObject votes = user == null ? new JSONObject() : user.optJSONObject("dynamicVotes");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            item.put("dynamicLikeEnum", votes == null ? "NORMAL" : votes.optString(item.getString("id"), "NORMAL"));
        }
        if (user != null && news.length() > 0 && "1".equals(params.getOrDefault("page", "1"))
                && params.getOrDefault("enterpriseId", "").isEmpty()) {
            user.put("dynamicReadTime", Math.max(user.optLong("dynamicReadTime"), time(news.getJSONObject(0))));
        }
        return out;
    }

    /** The number of news released after the user last read the news list. */
    static JSONObject dynamicCount(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONArray news = state.data.getJSONArray("enterpriseNews");
        int count = 0;
        for (int i = 0; i < news.length(); i++) {
            count += time(news.getJSONObject(i)) > user.optLong("dynamicReadTime") ? 1 : 0;
        }
        return new JSONObject().put("count", count);
    }

    /** LIKE or DISLIKE a news item; the same vote again takes it back. The counts follow. */
    static JSONObject likeOrDislike(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject item = null;
        JSONArray news = state.data.getJSONArray("enterpriseNews");
        for (int i = 0; i < news.length(); i++) {
            item = news.getJSONObject(i).getString("id").equals(params.get("dynamicId")) ? news.getJSONObject(i) : item;
        }
        String click = params.getOrDefault("dynamicClick", "");
        if (item == null || !(click.equals("LIKE") || click.equals("DISLIKE"))) {
            throw NO_DYNAMIC;
        }
        if (user.optJSONObject("dynamicVotes") == null) {
            user.put("dynamicVotes", new JSONObject());
        }
        JSONObject votes = user.getJSONObject("dynamicVotes");
        String old = votes.optString(item.getString("id"), "NORMAL");
        String now = old.equals(click) ? "NORMAL" : click;
        String[] change = {old, now}; // one less on the old side, one more on the new
        for (int i = 0; i < 2; i++) {
            String key = change[i].equals("LIKE") ? "likeNum" : "disLikeNum";
            if (!change[i].equals("NORMAL")) {
                item.put(key, String.valueOf(Long.parseLong(item.getString(key)) + (i == 0 ? -1 : 1)));
            }
        }
        votes.put(item.getString("id"), now);
        return new JSONObject().put("dynamicLikeEnum", now)
                .put("likeNum", item.getString("likeNum")).put("disLikeNum", item.getString("disLikeNum"));
    }

    static JSONObject profile(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject profile = state.data.getJSONObject("enterpriseProfiles").optJSONObject(params.getOrDefault("enterpriseId", ""));
        if (profile == null) {
            throw NO_ENTERPRISE;
        }
        return profile;
    }

    static boolean follows(JSONObject user, String enterpriseId) throws Exception {
        JSONArray concerns = user == null ? null : user.optJSONArray("concerns");
        for (int i = 0; concerns != null && i < concerns.length(); i++) {
            if (concerns.optString(i).equals(enterpriseId)) {
                return true;
            }
        }
        return false;
    }

    /** The profile's head: name, logo, rating, notice, follow state and the user's lending to it. */
    static JSONObject homeBaseInfo(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = userOrGuest(params, state);
        JSONObject profile = profile(params, state);
        String id = params.get("enterpriseId");
        JSONObject out = new JSONObject().put("name", profile.getString("name"))
                .put("thumbLogo", profile.getString("thumbLogo")).put("currentLevel", profile.getInt("currentLevel"))
                .put("notice", copy(profile.getJSONObject("notice")))
                .put("concernInf", new JSONObject().put("concerned", follows(user, id)).put("concernNum", profile.getInt("concernNum")));
        JSONObject lending = user == null || user.optJSONObject("enterpriseLending") == null ? null
                : user.getJSONObject("enterpriseLending").optJSONObject(id);
        for (String key : new String[] {"returnInterest", "totalInvestAmt", "ratio"}) {
            out.put(key, lending == null ? "" : lending.optString(key));
        }
        return out;
    }

    /** manner 0 follows the enterprise, 1 stops following it; answers the new state and count. */
    static JSONObject concern(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONObject profile = profile(params, state);
        String id = params.get("enterpriseId");
        boolean follow = "0".equals(params.get("manner"));
        if (follow != follows(user, id)) {
            JSONArray concerns = new JSONArray();
            JSONArray old = user.optJSONArray("concerns") == null ? new JSONArray() : user.getJSONArray("concerns");
            for (int i = 0; i < old.length(); i++) {
                if (!old.getString(i).equals(id)) {
                    concerns.put(old.getString(i));
                }
            }
            user.put("concerns", follow ? concerns.put(id) : concerns);
            profile.put("concernNum", profile.getInt("concernNum") + (follow ? 1 : -1));
        }
        return new JSONObject().put("concerned", follow).put("concernNum", profile.getInt("concernNum"));
    }

    /** The enterprises the user follows whose short name holds enterpriseName, paged. */
    static JSONObject concernList(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = user(params, state);
        JSONArray enterprises = state.data.getJSONObject("coreEnterprises").getJSONArray("enterpriseList");
        JSONArray list = new JSONArray();
        for (int i = 0; i < enterprises.length(); i++) {
            JSONObject e = enterprises.getJSONObject(i);
            String id = e.getString("enterpriseInfoId");
            if (follows(user, id) && e.getString("shortName").contains(params.getOrDefault("enterpriseName", ""))) {
                list.put(new JSONObject().put("id", e.getInt("enterpriseInfoId")).put("concerned", true)
                        .put("concernNum", state.data.getJSONObject("enterpriseProfiles").getJSONObject(id).getInt("concernNum"))
                        .put("enterpriseLogo", e.getString("logo")).put("enterpriseShortName", e.getString("shortName")));
            }
        }
        return page(list, "list", params);
    }
}
