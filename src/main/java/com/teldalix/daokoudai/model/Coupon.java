/*
 * Builds a coupon by copying its ids array into couponIds. parse needs amount, count, categoryId,
 * day, limitAmt and ids to be present with integer values (ids as an integer array). If any is
 * missing or mistyped, it prints the stack trace and returns null.
 */
package com.teldalix.daokoudai.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Coupon {



    public static Coupon parse(JSONObject json) {
        Coupon entity = new Coupon();
        try {
            json.getInt("amount");
            json.getInt("count");
            json.getInt("categoryId");
            json.getInt("day");
            json.getInt("limitAmt");
            JSONArray ids = json.getJSONArray("ids");
            entity.couponIds = new ArrayList<>();
            for (int i = 0; i < ids.length(); ++i) {
                entity.couponIds.add(ids.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            entity = null;
        }

        return entity;
    }

    private List<Integer> couponIds;


    public void setFrozen(boolean b){}


}
