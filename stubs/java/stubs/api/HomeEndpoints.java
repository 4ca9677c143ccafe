// Stand-in for the platform's server side: the home tab's endpoints (issue 13). The home payload
// gets the goods of the seed ("goods") with the user's cart counts; adding goods keeps the cart in
// the user ("cart": goodsId -> count) against the goods' stock; the transfer package is the user's
// ("transferPackage", else "noTransferPackage"); media reports ("mediaReports") are paged by publishType.
package stubs.api;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeEndpoints {

    static final ApiEndpoints.ApiError OUT_OF_STOCK = new ApiEndpoints.ApiError("E1300001", "超出剩余库存！");
    static final ApiEndpoints.ApiError NO_GOODS = new ApiEndpoints.ApiError("E1300002", "商品不存在");

    static void register(Map<String, ApiEndpoints.Endpoint> all) {
        all.put("appHomeData", HomeEndpoints::appHomeData);
        all.put("addGoodsToShoppingCart", HomeEndpoints::addGoodsToShoppingCart);
        all.put("getTransferPackageInfo", (p, s) -> {
            JSONObject pack = ApiEndpoints.user(p, s).optJSONObject("transferPackage");
            return ApiEndpoints.copy(pack == null ? s.data.getJSONObject("noTransferPackage") : pack);
        });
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
            ("PHYSICAL_GOODS".equals(item.optString("firstlassify")) ? physical : classes).put(item);
        }
        return out.put("goodsPhysicalList", physical).put("goodsClassList", classes)
                .put("openAndHaveGoodsClass", classes.length() > 0).put("shoppingCartGoodsTotalNum", total(cart));
    }

    /** One more of the goods in the user's cart, refused past its stock. */
    static synchronized JSONObject addGoodsToShoppingCart(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = ApiEndpoints.user(params, state);
        String goodsId = params.getOrDefault("goodsId", "");
        JSONObject goods = null;
        JSONArray all = state.data.optJSONArray("goods");
        for (int i = 0; all != null && i < all.length() && goods == null; i++) {
            goods = goodsId.equals(all.getJSONObject(i).optString("goodsId")) ? all.getJSONObject(i) : null;
        }
        if (goods == null) {
            throw NO_GOODS;
        }
        if (user.optJSONObject("cart") == null) {
            user.put("cart", new JSONObject());
        }
        JSONObject cart = user.getJSONObject("cart");
        long num = cart.optLong(goodsId) + 1;
        if (num > goods.optLong("currentStock")) {
            throw OUT_OF_STOCK;
        }
        cart.put(goodsId, num);
        return new JSONObject().put("data", new JSONObject().put("goodsId", goodsId).put("num", num))
                .put("shoppingCartGoodsTotalNum", total(cart));
    }

    static long total(JSONObject cart) {
        long total = 0;
        for (Iterator<String> it = cart.keys(); it.hasNext(); ) {
            total += cart.optLong(it.next());
        }
        return total;
    }
}
