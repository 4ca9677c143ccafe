/*
 * Models an enterprise or merchant entry and turns JSON arrays of them into lists, plus a list of
 * display names headed by a fixed first entry. The parsers fill different fields. parse sets id,
 * enterpriseId, name and shortName, while parseEnterprise and parseMerchant set only code and
 * name, from other keys. getDisplayName and toNameList depend on shortName, which only parse
 * fills.
 */
package com.teldalix.daokoudai.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Enterprise implements Serializable {
    private int id;
    private int enterpriseId;
    private String name;
    private String code;
    private String shortName;

    public int getId() {
        return id;
    }

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Falls back to name when shortName is null or empty. Objects from parseEnterprise or
     * parseMerchant have no shortName, so they always show name.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(shortName)) {
            return name;
        }

        return shortName;
    }

    /**
     * A null object returns null here, not an empty instance, and a missing id or enterpriseId
     * reads as 0.
     */
    public static Enterprise parse(JSONObject json) {
        Enterprise enterprise = new Enterprise();
        if (json != null) {
            enterprise.id = json.optInt("id");
            enterprise.enterpriseId = json.optInt("enterpriseId");
            enterprise.name = json.optString("name");
            enterprise.shortName = json.optString("shortName");
        } else {
            enterprise = null;
        }

        return enterprise;
    }


    /**
     * Stops at the first element that is not an object, or at any other throwable, and returns the
     * entries collected before it, never null. Example: [a, 7, b] yields only a.
     */
    public static ArrayList<Enterprise> parseSafeList(JSONArray array) {
        ArrayList<Enterprise> list = new ArrayList<>();
        if (array == null) {
            return list;
        }

        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (parse(obj) != null) {
                    list.add(parse(obj));
                }

            }
        } catch (Throwable e) {
        }
        return list;
    }


    /**
     * Builds entries with parseEnterprise, so code holds the enterpriseId text and id stays 0. Any
     * non-object element makes the whole result null, not a partial list.
     */
    public static ArrayList<Enterprise> parseList(JSONArray array) {
        ArrayList<Enterprise> list = new ArrayList<>();
        if (array == null) {
            return list;
        }

        try {
            for (int i = 0; i < array.length(); i++) {
                list.add(parseEnterprise(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }


        return list;
    }

    public static ArrayList<Enterprise> parseMerchants(JSONArray array) {
        ArrayList<Enterprise> list = new ArrayList<>();
        if (array == null) {
            return list;
        }

        try {
            for (int i = 0; i < array.length(); i++) {
                list.add(parseMerchant(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }


        return list;
    }

    /**
     * The fixed first entry shifts every display name by one index: enterprise i appears at
     * position i + 1. A null list gives just that one entry.
     */
    public static ArrayList<String> toNameList(ArrayList<Enterprise> enterprises) {
        ArrayList<String> names = new ArrayList<>();
        names.add("全部");
        if (enterprises != null) {
            for (int i = 0; i < enterprises.size(); i++) {
                names.add(enterprises.get(i).getDisplayName());
            }
        }

        return names;
    }

    public static Enterprise parseMerchant(JSONObject json) {
        Enterprise enterprise = new Enterprise();

        enterprise.code = json.optString("merchantNo");
        enterprise.name = json.optString("merchantName");

        return enterprise;
    }

    public static Enterprise parseEnterprise(JSONObject json) {
        Enterprise enterprise = new Enterprise();

        enterprise.code = json.optString("enterpriseId");
        enterprise.name = json.optString("enterpriseName");

        return enterprise;
    }
}
