/*
 * Turns a JSON array of picture objects into their url strings, keeping array order.
 */
package com.teldalix.daokoudai.model.bean.enterprise;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业动态的配图
 */
public class EnterpriseIssurePicture {

    /**
     * 取出每张配图的地址(url)。Null input gives an empty list; non-object elements are skipped.
     */
    public static ArrayList<String> fromJsonForArray(JSONArray array) {
        ArrayList<String> urls = new ArrayList<>();
        if (array == null) {
            return urls;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                // An object without a url key still adds an empty string, so the list counts
                // objects rather than real urls.
                urls.add(obj.optString("url"));
            }
        }
        return urls;
    }
}
