/*
 * Maps area JSON objects (areaName, areaCode) onto Area values and lifts a JSON array of them into
 * a list. It can also flatten a list back to its names in list order. Province.fromJson uses
 * fromJsonArray for each province's "sub" array.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.teldalix.daokoudai.util.ArrayUtils;

/**
 * 地区
 *
 */
public class Area implements Serializable {
    private String code;
    private String name;

    /**
     * 编码
     *
     * @return 编码
     */
    public String getCode() {
        return code;
    }

    /**
     * 名称
     *
     * @return 名称
     */
    public String getName() {
        return name;
    }

    /**
     * Returns null for a null object. Absent keys become empty strings through optString.
     */
    public static Area fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        Area result = new Area();
        result.name = json.optString("areaName");
        result.code = json.optString("areaCode");

        return result;
    }

    /**
     * A null array gives an empty list. An element that is not a JSON object makes getJSONObject
     * throw, and the catch then returns null instead of the items parsed so far, so callers must
     * handle both empty and null.
     */
    public static ArrayList<Area> fromJsonArray(JSONArray jsonArray) {
        ArrayList<Area> list = new ArrayList<Area>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    Area item = fromJson(jsonArray.getJSONObject(i));
                    if (item != null) {
                        list.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            }
        }
        return list;
    }

    /**
     * Keeps order and length: index i of the result is the name of items.get(i). Null input
     * returns null, and ArrayUtils.toArray copies the names into the sized array.
     */
    public static String[] toStringArray(ArrayList<Area> items) {
        if (items == null) {
            return null;
        }

        ArrayList<String> nameList = new ArrayList<String>();
        for (Area item : items) {
            nameList.add(item.getName());
        }

        String[] result = new String[nameList.size()];
        ArrayUtils.toArray(nameList, result);
        return result;
    }
}
