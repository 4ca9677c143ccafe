// Stand-in for the platform's server side: the home tab's endpoints. The home payload
// gets the goods ("goods", by type GOODS_PHYSICAL or GOODS_CLASS) with the counts in the user's
// cart (kept by GoodsEndpoints); media reports ("mediaReports") are paged by publishType.
package stubs.api;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeEndpoints {

    static void register(Map<String, ApiEndpoints.Endpoint> all) {
        all.put("appHomeData", HomeEndpoints::appHomeData);
        all.put("appMediaReport", (p, s) -> {
            ApiEndpoints.userOrGuest(p, s);
            JSONArray reports = ApiEndpoints.filter(s.data.getJSONArray("mediaReports"), "publishType", p.get("publishType"));
            return ApiEndpoints.page(reports, "list", p);
        });
    }

    /** The home payload with the goods lists (physical goods, then the others) and the user's cart. */
    static JSONObject appHomeData(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject out = ApiEndpoints.appHomeData(params, state);
        JSONObject user = ApiEndpoints.userOrGuest(params, state);
        JSONObject cart = user == null || user.optJSONObject("cart") == null ? new JSONObject() : user.getJSONObject("cart");
        JSONArray goods = state.data.optJSONArray("goods");
        JSONArray physical = new JSONArray();
        JSONArray classes = new JSONArray();
        for (int i = 0; goods != null && i < goods.length(); i++) {
            JSONObject item = ApiEndpoints.copy(goods.getJSONObject(i));
            item.put("num", cart.optLong(item.getString("goodsId")));
            ("GOODS_PHYSICAL".equals(item.optString("type")) ? physical : classes).put(item);
        }
        return out.put("goodsPhysicalList", physical).put("goodsClassList", classes)
                .put("openAndHaveGoodsClass", classes.length() > 0).put("shoppingCartGoodsTotalNum", GoodsEndpoints.cartTotal(cart));
    }
}
