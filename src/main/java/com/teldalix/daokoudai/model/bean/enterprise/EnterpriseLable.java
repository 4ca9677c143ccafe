/*
 * Parses enterprise labels, each an id and a label name, from a JSON object or array. The array
 * overload returns an empty list for null input and null if any element is not an object.
 */
package com.teldalix.daokoudai.model.bean.enterprise;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseLable implements Serializable {

    private long id;
    private String labelName;

    public static EnterpriseLable fromJson(JSONObject obj) {
        EnterpriseLable lable = new EnterpriseLable();
        // optLong gives 0 for a missing or non-numeric id, and optString gives empty text for a
        // missing name, so parsing never fails on absent keys.
        lable.id = obj.optLong("id");
        lable.labelName = obj.optString("labelName");
        return lable;
    }

    public long getId() {
        return id;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public static ArrayList<EnterpriseLable> fromJson(JSONArray array) {
        ArrayList<EnterpriseLable> list = new ArrayList<>();
        if (array == null)
            return list;
        try {
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
}
