/*
 * Holds a key/value string pair read from a JSON object. parse never returns null, and parseList
 * turns a JSON array into pairs in array order.
 */
package com.teldalix.daokoudai.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyValue {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public static KeyValue parse(JSONObject object) {
        KeyValue kv = new KeyValue();
        // A null object gives a pair whose key and value are both null. A key missing from the
        // object gives an empty string.
        if(object == null) {
            return kv;
        }
        kv.key = object.optString("key");
        kv.value = object.optString("value");
        return kv;
    }

    public static ArrayList<KeyValue> parseList(JSONArray array) {
        ArrayList<KeyValue> list = new ArrayList<KeyValue>();
        if (array == null) {
            return list;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                KeyValue kv = parse(object);
                list.add(kv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
