/*
 * Represents one goods line inside an order. parse and parseList fill the per-item fields from
 * JSON. The order-level fields (time, the last flag, cash and order amount, pay transaction id,
 * order status, agreement URL and course flag) are left at their defaults and filled through
 * setters, which OrderInfo.parse does for every item, the first item or the last item of each
 * order.
 */
package com.teldalix.daokoudai.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderGoodsItem {

    long goodsNum;
    String goodsName;
    /**
     * Taken from the item's "amt" key. getOrderAmount returns the order total, which is set
     * separately.
     */
    String amount;
    String transId;
    String expressStatus;

    String expressName;
    String expressNumber;
    String text;
    String goodsPic;
    String status;

    String firstClassify;
    /**
     * Set only on the first item of an order by OrderInfo.parse; other items keep 0.
     */
    long time;
    /**
     * True only for the final item of its order, which also carries the order-level totals and
     * contact details.
     */
    boolean last;
    double cashAmount;
    String address;
    String userName;
    String userMobile;
    String agreementUrl;
    /**
     * The order total, copied onto the last item only; other items keep null.
     */
    String orderAmount;
    String payTransId;
    /**
     * Copied from the order onto every item by OrderInfo.parse.
     */
    String orderStatus;
    /**
     * Copied from the order by OrderInfo.parse, and only onto the last item.
     */
    boolean goodsCourseFlag;

    public static OrderGoodsItem parse(JSONObject object) {
        OrderGoodsItem ogi = new OrderGoodsItem();
        ogi.goodsNum = object.optLong("goodsNum");
        ogi.goodsName = object.optString("goodsName");
        ogi.amount = object.optString("amt");
        ogi.transId = object.optString("transId");
        ogi.expressStatus = object.optString("expressStatus");
        ogi.expressName = object.optString("expressName");
        ogi.expressNumber = object.optString("expressNumber");
        ogi.text = object.optString("text");
        ogi.goodsPic = object.optString("goodsPic");
        // Read from the key "firstlassify", the same key GoodsInfo reads.
        ogi.firstClassify = object.optString("firstlassify");
        ogi.status = object.optString("status");
        // address, userName and userMobile come from the item JSON here, but OrderInfo.parse
        // overwrites them on the last item with the order's values.
        ogi.address = object.optString("address");
        ogi.userName = object.optString("userName");
        ogi.userMobile = object.optString("userMobile");
        // Fields not read here stay at 0, false or null until a setter runs.
        return ogi;
    }

    public void setGoodsCourseFlag(boolean goodsCourseFlag) {
        this.goodsCourseFlag = goodsCourseFlag;
    }

    public String getAmount() {
        return amount;
    }

    public void setExpressStatus(String expressStatus) {
        this.expressStatus = expressStatus;
    }

    public double getCashAmount() {
        return cashAmount;
    }

    public long getTime() {
        return time;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public String getExpressStatus() {
        return expressStatus;
    }

    public String getFirstClassify() {
        return firstClassify;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public long getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getText() {
        return text;
    }

    public String getTransId() {
        return transId;
    }

    public String getPayTransId() {
        return payTransId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLast() {
        return last;
    }

    public boolean isGoodsCourseFlag() {
        return goodsCourseFlag;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPayTransId(String payTransId) {
        this.payTransId = payTransId;
    }


    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public static ArrayList<OrderGoodsItem> parseList(JSONArray array) {
        ArrayList<OrderGoodsItem> list = new ArrayList<OrderGoodsItem>();
        if (array == null) {
            return list;
        }
        // A non-object element makes the method return null rather than a partial list. A missing
        // array gives an empty list.
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                OrderGoodsItem item = parse(object);
                list.add(item);
            }
        } catch (JSONException e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setCashAmount(double cashAmount) {
        this.cashAmount = cashAmount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
