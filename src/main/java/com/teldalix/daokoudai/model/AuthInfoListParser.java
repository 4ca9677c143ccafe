/*
 * Turns the "authInfoList" array of a JSON response into a list of StringPair entries, taking each
 * element's key and value. A null object or a missing array gives an empty list.
 */
package com.teldalix.daokoudai.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthInfoListParser implements Serializable {

    public static ArrayList<StringPair> parse(JSONObject object) {
        ArrayList<StringPair> list = new ArrayList<StringPair>();
        if (object == null) {
            return list;
        }
        JSONArray array = object.optJSONArray("authInfoList");
        if (array == null) {
            return list;
        }
        // Keeps array order. A key or value missing from an element becomes an empty string.
        for (int i = 0; i < array.length(); i++) {
            StringPair pair = new StringPair();
            pair.first = array.optJSONObject(i).optString("key");
            pair.second = array.optJSONObject(i).optString("value");
            list.add(pair);
        }
        return list;
    }
}
