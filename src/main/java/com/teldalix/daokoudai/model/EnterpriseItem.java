/*
 * Holds an enterprise id and short name parsed from JSON, plus a selection flag that starts false
 * and changes only through setSelected. parseList builds one item per array element, in array
 * order.
 */
package com.teldalix.daokoudai.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseItem {
    String enterpriseId;
    String shortName;
    boolean selected;

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getShortName() {
        return shortName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static EnterpriseItem parse(JSONObject object) {
        EnterpriseItem ei = new EnterpriseItem();
        ei.shortName = object.optString("shortName");
        ei.enterpriseId = object.optString("enterpriseId");
        return ei;
    }

    public static ArrayList<EnterpriseItem> parseList(JSONArray array) {
        ArrayList<EnterpriseItem> list = new ArrayList<EnterpriseItem>();
        if (array == null) {
            return list;
        }
        // If any element is not a JSON object, the method returns null instead of the items parsed
        // so far. A null array gives an empty list.
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                EnterpriseItem ei = parse(object);
                list.add(ei);
            }
        } catch (JSONException e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }
}
