/*
 * Parses orders from JSON and spreads order-level data onto their goods items, so a flat list of
 * OrderGoodsItem can stand in for the orders. parse reads the order fields and reads its
 * "goodsList" through OrderGoodsItem.parseList. It then copies the status to every item and the
 * other order values to the first or last item. flattenGoods chains parseList and parse and joins
 * all the items in order.
 */
package com.teldalix.daokoudai.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
    long time;
    String amount;
    String transId; 
    String status;
    String agreementUrl;
    double cashAmount;
    String address;
    String userName;
    String userMobile;
    boolean goodsCourseFlag;
    ArrayList<OrderGoodsItem> goodsList;

    /**
     * Returns an empty list, never null, when the array is null or any order element is not a JSON
     * object. Example: orders with 2 items and 1 item give 3 items, where the second and third are
     * each flagged last.
     */
    public static ArrayList<OrderGoodsItem> flattenGoods(JSONArray array) {
        ArrayList<OrderGoodsItem> list = new ArrayList<OrderGoodsItem>();
        if (array == null) {
            return list;
        }
        ArrayList<OrderInfo> orders = parseList(array);
        if (orders == null) {
            return list;
        }
        for (OrderInfo orderInfo : orders) {
            list.addAll(orderInfo.getGoodsList());
        }
        return list;
    }

    public ArrayList<OrderGoodsItem> getGoodsList() {
        return goodsList;
    }

    public static OrderInfo parse(JSONObject object) {
        OrderInfo oi = new OrderInfo();
        // Each order must have a "date" object; its "time" becomes the order time.
        oi.time = object.optJSONObject("date").optLong("time");
        oi.amount = object.optString("amt");
        oi.transId = object.optString("transId");
        oi.status = object.optString("status");
        oi.agreementUrl=object.optString("agreementUrl");
        // A missing cashAmt gives 0.0 here rather than NaN.
        oi.cashAmount = object.optDouble("cashAmt", 0.0);
        oi.address = object.optString("address");
        oi.userName = object.optString("userName");
        oi.userMobile = object.optString("userMobile");
        oi.goodsCourseFlag = object.optBoolean("goodsCourseFlag");
        oi.goodsList = OrderGoodsItem.parseList(object.optJSONArray("goodsList"));
        for(int i=0; i<oi.goodsList.size(); i++) {
            oi.goodsList.get(i).setOrderStatus(oi.status);
        }
        // With a single item, the first and last item are the same, so that item gets both the
        // time and all the closing values. Example: with 3 items, item 0 gets the time and pay
        // transaction id, and item 2 gets last=true, the order amount, agreement URL, cash amount,
        // contact details and course flag.
        if (oi.goodsList != null && oi.goodsList.size() > 0) {
            oi.goodsList.get(0).setTime(oi.time);
            oi.goodsList.get(0).setPayTransId(oi.transId);
            oi.goodsList.get(0).setOrderStatus(oi.status);
            oi.goodsList.get(oi.goodsList.size() - 1).setLast(true);
            oi.goodsList.get(oi.goodsList.size() - 1).setOrderAmount(oi.amount);
            oi.goodsList.get(oi.goodsList.size() - 1).setPayTransId(oi.transId);
            oi.goodsList.get(oi.goodsList.size() - 1).setAgreementUrl(oi.agreementUrl);
            oi.goodsList.get(oi.goodsList.size() - 1).setCashAmount(oi.cashAmount);
            oi.goodsList.get(oi.goodsList.size() - 1).setAddress(oi.address);
            oi.goodsList.get(oi.goodsList.size() - 1).setUserName(oi.userName);
            oi.goodsList.get(oi.goodsList.size() - 1).setUserMobile(oi.userMobile);
            oi.goodsList.get(oi.goodsList.size() - 1).setGoodsCourseFlag(oi.goodsCourseFlag);
        }
        return oi;
    }

    public static ArrayList<OrderInfo> parseList(JSONArray array) {
        ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
        if(array == null) {
            return list;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                OrderInfo oi = parse(object);
                list.add(oi);
            }
        } catch (JSONException e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }
}
