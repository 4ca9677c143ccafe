/*
 * Parses a goods record from a JSON object, or a list of them from a JSON array, into fields
 * exposed by getters. After parsing, only num and the checked flag can change, through their
 * setters. checked is never read from JSON and starts false.
 */
package com.teldalix.daokoudai.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfo {
    long currentStock;
    String goodsId;
    String cartId;
    String name;
    long num;
    String price;
    boolean isNew;
    boolean offShelf;
    boolean checked;
    /**
     * Built from plain strings in "goodsPic", so each PictureInfo has only its picture set, and
     * getDisplayPicture returns that string.
     */
    ArrayList<PictureInfo> pictures;
    String firstClassify;
    String exchangeWay;
    String cash;

    public String getCartId() {
        return cartId;
    }

    public String getCash() {
        return cash;
    }

    public long getCurrentStock() {
        return currentStock;
    }

    public String getExchangeWay() {
        return exchangeWay;
    }

    public String getFirstClassify() {
        return firstClassify;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public ArrayList<PictureInfo> getPictures() {
        return pictures;
    }

    public String getName() {
        return name;
    }

    public long getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isOffShelf() {
        return offShelf;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static GoodsInfo parse(JSONObject object) {
        GoodsInfo gi = new GoodsInfo();
        gi.price = object.optString("price");
        gi.isNew = object.optBoolean("isNew");
        gi.name = object.optString("name");
        gi.currentStock = object.optLong("currentStock");
        gi.goodsId = object.optString("goodsId");
        gi.cartId = object.optString("cartId");
        gi.num = object.optLong("num");
        // True only when status equals "OFF_SHELF" exactly. TextUtils.equals handles a null side
        // without throwing, and any other status, including an empty one, gives false.
        gi.offShelf = TextUtils.equals(object.optString("status"), "OFF_SHELF");
        // A missing "goodsPic" array gives an empty list, never null.
        gi.pictures = PictureInfo.parseStringList(object.optJSONArray("goodsPic"));
        // Read from the key "firstlassify", the same key OrderGoodsItem reads.
        gi.firstClassify = object.optString("firstlassify");
        gi.exchangeWay = object.optString("exchangeWay");
        gi.cash = object.optString("cash");
        return gi;
    }

    public static ArrayList<GoodsInfo> parseList(JSONArray array) {
        ArrayList<GoodsInfo> list = new ArrayList<GoodsInfo>();
        if (array == null) {
            return list;
        }
        // One non-object element makes the method return null, dropping the items already parsed.
        // A null array gives an empty list.
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                GoodsInfo gi = parse(object);
                list.add(gi);
            }
        } catch (JSONException e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }
}
