/*
 * Holds a schoolmate's name, position and relation read from JSON, either one object at a time or
 * as a list from an array.
 */
package com.teldalix.daokoudai.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schoolmate implements Serializable {

    private String name;
    private String position;
    private String relation;

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getRelation() {
        return relation;
    }

    /**
     * Missing keys become empty strings; a null argument throws NullPointerException.
     */
    public static Schoolmate fromJson(JSONObject jsonObject) {
        Schoolmate schoolmate = new Schoolmate();
        schoolmate.name = jsonObject.optString("name");
        schoolmate.position = jsonObject.optString("position");
        schoolmate.relation = jsonObject.optString("relation");
        return schoolmate;
    }

    public static ArrayList<Schoolmate> listFromJson(JSONArray jsonArray) {
        ArrayList<Schoolmate> schoolmates = new ArrayList<>();
        if (jsonArray == null) {
            return schoolmates;
        }
        // A null array gives an empty list, but any non-object element makes getJSONObject throw
        // and the whole result becomes null.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                schoolmates.add(Schoolmate.fromJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return schoolmates;
    }
}
