// Stand-in for the platform's server side: the goods exchange endpoints (goods and stock, each
// user's cart, settlement with the debt principal, orders, receipt and course cards). Goods and
// stock are in state.data ("goods"); the cart, address, debts and orders in the user.
package stubs.api;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class GoodsEndpoints {

    static final ApiEndpoints.ApiError OVER_STOCK = new ApiEndpoints.ApiError("E3010001", "超出剩余库存！");
    static final ApiEndpoints.ApiError NO_GOODS = new ApiEndpoints.ApiError("E3010002", "商品不存在或已下架");
    static final ApiEndpoints.ApiError CART_CHANGED = new ApiEndpoints.ApiError("E3010003", "购物车已变化，请重新下单");
    static final ApiEndpoints.ApiError DEBT_SHORT = new ApiEndpoints.ApiError("E3010004", "换购本金还不够，请勾选债权");
    static final ApiEndpoints.ApiError NO_ORDER = new ApiEndpoints.ApiError("E3010005", "订单不存在或不能确认收货");

    static void register(Map<String, ApiEndpoints.Endpoint> all) {
        all.put("getExchangeRule", (p, s) -> {
            ApiEndpoints.user(p, s);
            return new JSONObject().put("data", s.data.optString("exchangeRule"));
        });
        all.put("getGoodsExchangeCoreEnterpriseList", (p, s) -> {
            ApiEndpoints.user(p, s);
            return new JSONObject().put("data", enterprises(s, goodsIds(s, p.get("goodsExchangeFunctionType"))));
        });
        all.put("getGoodsExchangeList", GoodsEndpoints::getGoodsExchangeList);
        all.put("addGoodsToShoppingCart", GoodsEndpoints::addGoodsToShoppingCart);
        all.put("delGoodsFromShoppingCart", GoodsEndpoints::delGoodsFromShoppingCart);
        all.put("getShoppingCartCoreEnterpriseList", (p, s) ->
                new JSONObject().put("data", enterprises(s, ApiEndpoints.user(p, s).getJSONObject("cart"))));
        all.put("getGoodsShoppingCartList", GoodsEndpoints::getGoodsShoppingCartList);
        all.put("goodsShoppingCartSettlement", GoodsEndpoints::settlement);
        all.put("getOrderConfirmVerificationCode", (p, s) -> {
            String mobile = ApiEndpoints.user(p, s).getString("mobile");
            s.smsCodes.put("order:" + mobile, ApiEndpoints.random("0123456789", 6));
            return new JSONObject();
        });
        all.put("orderConfirm", GoodsEndpoints::orderConfirm);
        all.put("myExchangeOrder", (p, s) -> ApiEndpoints.page(ApiEndpoints.filter(
                ApiEndpoints.user(p, s).getJSONArray("exchangeOrders"), "expressStatus", p.get("expressStatus")), "data", p));
        all.put("getOrderExchangeDebDetail", GoodsEndpoints::debtDetail);
        all.put("confirmReceiveGoods", GoodsEndpoints::confirmReceiveGoods);
        all.put("listGoodsExchangeStudyCard", (p, s) -> {
            JSONObject goods = orderGoods(ApiEndpoints.user(p, s), p.get("transId"));
            return new JSONObject().put("list", goods == null ? new JSONArray() : goods.optJSONArray("cards"));
        });
        all.put("address", (p, s) -> {
            ApiEndpoints.user(p, s).put("address", new JSONObject().put("name", p.get("name")).put("mobile", p.get("mobile"))
                    .put("province", p.get("province")).put("city", p.get("city")).put("county", p.get("county"))
                    .put("detail", p.get("detail")));
            return new JSONObject();
        });
    }

    static JSONObject goods(ApiStubState s, String goodsId) throws Exception {
        JSONArray all = s.data.getJSONArray("goods");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("goodsId").equals(goodsId)) {
                return all.getJSONObject(i);
            }
        }
        throw NO_GOODS;
    }

    /** The ids of the goods of one exchange type (GOODS_PHYSICAL or GOODS_CLASS), as keys. */
    static JSONObject goodsIds(ApiStubState s, String type) throws Exception {
        JSONObject ids = new JSONObject();
        JSONArray all = s.data.getJSONArray("goods");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("type").equals(type)) {
                ids.put(all.getJSONObject(i).getString("goodsId"), 1);
            }
        }
        return ids;
    }

    /** The enterprises that offer at least one of these goods (their ids are the keys). */
    static JSONArray enterprises(ApiStubState s, JSONObject goodsIds) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = s.data.getJSONArray("goodsEnterprises");
        for (int i = 0; i < all.length(); i++) {
            for (Iterator<String> it = goodsIds.keys(); it.hasNext(); ) {
                if (goods(s, it.next()).getString("enterpriseId").equals(all.getJSONObject(i).getString("enterpriseId"))) {
                    out.put(all.getJSONObject(i));
                    break;
                }
            }
        }
        return out;
    }

    /** A goods row as the lists read it: the goods, its count in the cart, its cart id and shelf state. */
    static JSONObject row(JSONObject goods, JSONObject cart) throws Exception {
        return ApiEndpoints.copy(goods).put("num", cart.optLong(goods.getString("goodsId")))
                .put("cartId", "CART" + goods.getString("goodsId"));
    }

    static long cartTotal(JSONObject cart) throws Exception {
        long total = 0;
        for (Iterator<String> it = cart.keys(); it.hasNext(); ) {
            total += cart.getLong(it.next());
        }
        return total;
    }

    /** Goods of a type, of one enterprise unless enterpriseId is empty or "0", paged, with the cart count. */
    static JSONObject getGoodsExchangeList(Map<String, String> p, ApiStubState s) throws Exception {
        JSONObject cart = ApiEndpoints.user(p, s).getJSONObject("cart");
        JSONArray all = ApiEndpoints.filter(ApiEndpoints.filter(s.data.getJSONArray("goods"), "type",
                p.get("goodsExchangeFunctionType")), "enterpriseId", p.get("enterpriseId"));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            rows.put(row(all.getJSONObject(i), cart));
        }
        return ApiEndpoints.page(rows, "data", p).put("shoppingCartGoodsTotalNum", cartTotal(cart));
    }

    /** One more of the goods in the cart, or num of it when num is above 0; never beyond the stock. */
    static JSONObject addGoodsToShoppingCart(Map<String, String> p, ApiStubState s) throws Exception {
        JSONObject cart = ApiEndpoints.user(p, s).getJSONObject("cart");
        JSONObject goods = goods(s, p.get("goodsId"));
        if ("OFF_SHELF".equals(goods.optString("status"))) {
            throw NO_GOODS;
        }
        long num = Long.parseLong(p.getOrDefault("num", "0"));
        num = num > 0 ? num : cart.optLong(p.get("goodsId")) + 1;
        if (num > goods.getLong("currentStock")) {
            throw OVER_STOCK;
        }
        cart.put(p.get("goodsId"), num);
        return new JSONObject().put("data", new JSONObject().put("num", num)).put("shoppingCartGoodsTotalNum", cartTotal(cart));
    }

    /** One less of the goods in the cart, or none when delShoppingCart is true. */
    static JSONObject delGoodsFromShoppingCart(Map<String, String> p, ApiStubState s) throws Exception {
        JSONObject cart = ApiEndpoints.user(p, s).getJSONObject("cart");
        long num = "true".equals(p.get("delShoppingCart")) ? 0 : cart.optLong(p.get("goodsId")) - 1;
        if (num > 0) {
            cart.put(p.get("goodsId"), num);
        } else {
            cart.remove(p.get("goodsId"));
        }
        return new JSONObject().put("data", new JSONObject().put("num", Math.max(num, 0))).put("shoppingCartGoodsTotalNum", cartTotal(cart));
    }

    static JSONObject getGoodsShoppingCartList(Map<String, String> p, ApiStubState s) throws Exception {
        JSONObject cart = ApiEndpoints.user(p, s).getJSONObject("cart");
        JSONArray rows = new JSONArray();
        for (Iterator<String> it = cart.keys(); it.hasNext(); ) {
            JSONObject goods = goods(s, it.next());
            if (goods.getString("enterpriseId").equals(p.get("coreEnterpriseId"))) {
                rows.put(row(goods, cart));
            }
        }
        return ApiEndpoints.page(rows, "data", p);
    }

    /** The cart goods of the cart ids ("CART<goodsId>", comma-separated), as goods rows. */
    static JSONArray cartGoods(ApiStubState s, JSONObject cart, String cartIds) throws Exception {
        JSONArray rows = new JSONArray();
        for (String cartId : cartIds == null ? new String[0] : cartIds.split(",")) {
            String goodsId = cartId.trim().replaceFirst("^CART", "");
            if (cart.optLong(goodsId) <= 0) {
                throw CART_CHANGED;
            }
            rows.put(row(goods(s, goodsId), cart));
        }
        if (rows.length() == 0) {
            throw CART_CHANGED;
        }
        return rows;
    }

    /** Total (price) and cash part (cash) of the rows, times their counts. */
    static double[] amounts(JSONArray rows) throws Exception {
        double[] sums = new double[2];
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            sums[0] += row.getLong("num") * Double.parseDouble(row.getString("price"));
            sums[1] += row.getLong("num") * Double.parseDouble(row.optString("cash", "0").isEmpty() ? "0" : row.getString("cash"));
        }
        return sums;
    }

    static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    /** The settlement of the chosen cart rows: amounts, the saved address, the debts with principal left, the agreement. */
    static JSONObject settlement(Map<String, String> p, ApiStubState s) throws Exception {
        JSONObject user = ApiEndpoints.user(p, s);
        JSONArray rows = cartGoods(s, user.getJSONObject("cart"), p.get("cartId"));
        double[] sums = amounts(rows);
        boolean courses = true;
        for (int i = 0; i < rows.length(); i++) {
            courses &= "GOODS_CLASS".equals(rows.getJSONObject(i).getString("type"));
        }
        JSONArray debts = new JSONArray();
        JSONArray own = user.getJSONArray("exchangeDebts");
        for (int i = 0; i < own.length(); i++) {
            JSONObject debt = own.getJSONObject(i);
            if (debt.getDouble("principal") > 0) {
                debts.put(new JSONObject().put("enterpriseName", debt.get("enterpriseName")).put("projectNo", debt.get("projectNo"))
                        .put("investTransId", debt.get("investTransId")).put("totalDebtAmt", debt.getDouble("principal")));
            }
        }
        JSONObject data = ApiEndpoints.copy(s.data.getJSONObject("exchangeAgreement"))
                .put("totalAmt", sums[0]).put("cashAmt", sums[1]).put("onlineCourseFlag", courses).put("debts", debts);
        JSONObject address = user.optJSONObject("address");
        if (address != null) {
            data.put("address", new JSONObject().put("name", address.optString("name")).put("mobile", address.optString("mobile"))
                    .put("address", address.optString("province") + address.optString("city") + address.optString("county")
                            + address.optString("detail")));
        }
        return new JSONObject().put("data", data);
    }

    /**
     * Places the order: checks the SMS code, the rows against the stock, the debts against their
     * principal and that debts and cash pay the total; then takes the stock and the principal,
     * empties those cart rows and adds the order (to be delivered; courses at once received).
     */
    static JSONObject orderConfirm(Map<String, String> p, ApiStubState s) throws Exception {
        JSONObject user = ApiEndpoints.user(p, s);
        String mobile = user.getString("mobile");
        ApiEndpoints.checkSmsCode("order:" + mobile, p.get("verifyCode"), s);
        JSONObject cart = user.getJSONObject("cart");
        JSONArray rows = cartGoods(s, cart, p.get("cartIds"));
        double[] sums = amounts(rows);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getLong("num") > rows.getJSONObject(i).getLong("currentStock")) {
                throw OVER_STOCK;
            }
        }
        JSONArray useDebts = new JSONArray(p.getOrDefault("useDebts", "[]"));
        JSONArray used = new JSONArray();
        double usedSum = 0;
        for (int i = 0; i < useDebts.length(); i++) {
            JSONObject use = useDebts.getJSONObject(i);
            JSONObject debt = null;
            JSONArray own = user.getJSONArray("exchangeDebts");
            for (int j = 0; j < own.length(); j++) {
                debt = own.getJSONObject(j).getString("investTransId").equals(use.optString("investTransId")) ? own.getJSONObject(j) : debt;
            }
            double amount = use.getDouble("totalDebtAmt") - Double.parseDouble(use.getString("availableDebtAmt"));
            if (debt == null || amount <= 0 || amount > debt.getDouble("principal") + 0.005) {
                throw DEBT_SHORT;
            }
            usedSum += amount;
            used.put(new JSONObject().put("debt", debt).put("amount", amount));
        }
        double cash = Double.parseDouble(p.getOrDefault("cashAmt", "0"));
        if (usedSum > sums[0] - sums[1] + 0.005 || Math.abs(usedSum + cash - sums[0]) > 0.005) {
            throw DEBT_SHORT;
        }
        boolean courses = true;
        for (int i = 0; i < rows.length(); i++) {
            courses &= "GOODS_CLASS".equals(rows.getJSONObject(i).getString("type"));
        }
        String transId = "O" + (3001 + user.getJSONArray("exchangeOrders").length());
        String status = courses ? "RECEIVED" : "TO_BE_DELIVERED";
        JSONArray goodsList = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONObject goods = goods(s, row.getString("goodsId"));
            goods.put("currentStock", goods.getLong("currentStock") - row.getLong("num"));
            cart.remove(row.getString("goodsId"));
            JSONObject item = new JSONObject().put("transId", transId + "-" + (i + 1)).put("goodsName", row.get("name"))
                    .put("goodsNum", row.get("num")).put("amt", money(row.getLong("num") * Double.parseDouble(row.getString("price"))))
                    .put("expressStatus", status).put("expressName", "").put("expressNumber", "")
                    .put("text", "商品将在7个工作日内发货，请耐心等待").put("goodsPic", row.getJSONArray("goodsPic").optString(0))
                    .put("firstlassify", row.get("firstlassify")).put("status", "SUCCESS");
            if ("GOODS_CLASS".equals(row.getString("type"))) {
                JSONArray cards = new JSONArray();
                for (int n = 0; n < row.getLong("num"); n++) {
                    cards.put(new JSONObject().put("exchangeCode", ApiEndpoints.random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8))
                            .put("status", "VALID").put("desc", row.get("name") + " 课程卡").put("realName", user.optString("realName"))
                            .put("cardUrl", s.url("static/course_card_" + row.getString("goodsId") + ".png"))
                            .put("qrCodeUrl", s.url("static/course_card_qr_" + row.getString("goodsId") + ".png"))
                            .put("exchangeUserMobile", "").put("exchangeTime", ""));
                }
                item.put("cards", cards);
            }
            goodsList.put(item);
        }
        JSONArray debts = new JSONArray();
        for (int i = 0; i < used.length(); i++) {
            JSONObject debt = used.getJSONObject(i).getJSONObject("debt");
            double amount = used.getJSONObject(i).getDouble("amount");
            debt.put("principal", Math.round((debt.getDouble("principal") - amount) * 100) / 100.0);
            debts.put(new JSONObject().put("enterpriseName", debt.get("enterpriseName")).put("projectNo", debt.get("projectNo"))
                    .put("investTransId", debt.get("investTransId")).put("debtAmt", money(amount)));
        }
        JSONObject order = new JSONObject().put("transId", transId).put("date", new JSONObject().put("time", System.currentTimeMillis()))
                .put("amt", money(sums[0])).put("cashAmt", cash).put("status", "SUCCESS").put("expressStatus", status)
                .put("agreementUrl", s.data.getJSONObject("exchangeAgreement").getString("agreementUrl"))
                .put("address", p.getOrDefault("receiveAddress", "")).put("userName", p.getOrDefault("receiveUserName", ""))
                .put("userMobile", p.getOrDefault("receiveUserMobile", "")).put("goodsCourseFlag", courses)
                .put("debts", debts).put("goodsList", goodsList);
        JSONArray orders = user.getJSONArray("exchangeOrders");
        JSONArray newest = new JSONArray().put(order);
        for (int i = 0; i < orders.length(); i++) {
            newest.put(orders.get(i));
        }
        user.put("exchangeOrders", newest);
        s.smsCodes.remove("order:" + mobile);
        JSONObject out = new JSONObject().put("transId", transId);
        if (cash > 0.005) {
            // WeChat Pay issues the prepay id from its own order call and checks the sign on the
            // payment request, but here every value is made up on the spot: a fixed partner id, a
            // random prepay id and nonce, and an empty sign. WeChat Pay therefore holds no such
            // prepayment to match them against.
            out.put("wechatParams", new JSONObject().put("params", new JSONObject().put("partnerid", "stand-in")
                    .put("prepayid", "wx" + ApiEndpoints.random("0123456789abcdef", 24)).put("noncestr", ApiEndpoints.random("0123456789abcdef", 16))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "")));
        }
        return out;
    }

    /** The order and its goods row of a goods transId (or the order of an order transId). */
    static JSONObject[] order(JSONObject user, String transId) throws Exception {
        JSONArray orders = user.getJSONArray("exchangeOrders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            JSONArray goods = order.getJSONArray("goodsList");
            for (int j = 0; j < goods.length(); j++) {
                if (goods.getJSONObject(j).getString("transId").equals(transId) || order.getString("transId").equals(transId)) {
                    return new JSONObject[] {order, goods.getJSONObject(j)};
                }
            }
        }
        return null;
    }

    static JSONObject orderGoods(JSONObject user, String transId) throws Exception {
        JSONObject[] found = order(user, transId);
        return found == null ? null : found[1];
    }

    /** The debts an order used: their total and each one. */
    static JSONObject debtDetail(Map<String, String> p, ApiStubState s) throws Exception {
        JSONObject[] found = order(ApiEndpoints.user(p, s), p.get("transId"));
        if (found == null) {
            throw NO_ORDER;
        }
        JSONArray debts = found[0].getJSONArray("debts");
        double total = 0;
        for (int i = 0; i < debts.length(); i++) {
            total += Double.parseDouble(debts.getJSONObject(i).getString("debtAmt"));
        }
        return new JSONObject().put("data", new JSONObject().put("totalDebtAmt", money(total)).put("detailVOList", debts));
    }

    /** A delivered (to be received) order is received. */
    static JSONObject confirmReceiveGoods(Map<String, String> p, ApiStubState s) throws Exception {
        JSONObject[] found = order(ApiEndpoints.user(p, s), p.get("transId"));
        if (found == null || !"TO_BE_RECEIVED".equals(found[0].getString("expressStatus"))) {
            throw NO_ORDER;
        }
        found[0].put("expressStatus", "RECEIVED");
        JSONArray goods = found[0].getJSONArray("goodsList");
        for (int i = 0; i < goods.length(); i++) {
            goods.getJSONObject(i).put("expressStatus", "RECEIVED");
        }
        return new JSONObject();
    }
}
