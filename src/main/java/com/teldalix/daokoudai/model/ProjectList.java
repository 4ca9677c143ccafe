/*
 * Wraps one page of items parsed from the list array of a JSON response, each item through
 * CouponInfo.parseCoupon, and passes the page object to PageInfo.fromJson. A missing list gives an
 * empty items list; an element that is not an object makes parse return null.
 */
package com.teldalix.daokoudai.model;

import com.teldalix.daokoudai.account.state.PageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectList {

    private ArrayList<CouponInfo> items = new ArrayList<>();


    /**
     * Returns the internal list itself, so callers share any later changes.
     */
    public ArrayList<CouponInfo> getItems(){
        return items;
    }

        public static ProjectList parse(JSONObject json) {
        ProjectList list = new ProjectList();

        try {
            JSONArray jsonList = json.optJSONArray("list");
            if (jsonList != null) {
                for (int i = 0; i < jsonList.length(); ++i) {
                    final JSONObject jsonItem = jsonList.getJSONObject(i);
                    CouponInfo itemEntity =CouponInfo.parseCoupon(jsonItem);

                    list.items.add(itemEntity);
                }
            }
            PageInfo.fromJson(json.optJSONObject("page"));

        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

}
