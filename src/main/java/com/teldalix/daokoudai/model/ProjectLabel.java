/*
 * Wraps a project label with a display name, a description and a type string read from
 * projectLabelEnum. The instance checks test one label's type, and the static has methods scan a
 * list for the first label of that type.
 */
package com.teldalix.daokoudai.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectLabel {
    private String labelName;
    private String labelType;
    private String labelDesc;

    public String getLabelDesc() {
        return labelDesc;
    }

    public String getLabelName() {
        return labelName;
    }

    /**
     * TextUtils.equals is null-safe, so a label parsed from null JSON, whose type is null, answers
     * false to every check.
     */
    public boolean isGuaranty() {
        if (TextUtils.equals(labelType, "GUARANTY")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isHighNetWorth() {
        if (TextUtils.equals(labelType, "HIGH_NET_WORTH")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNew() {
        if (TextUtils.equals(labelType, "NEW")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null or empty lists give false. Otherwise the scan stops at the first HIGH_NET_WORTH match.
     */
    public static boolean hasHighNetWorth(List<ProjectLabel> labels) {
        if (labels == null) {
            return false;
        }
        for (ProjectLabel label : labels) {
            if (TextUtils.equals(label.labelType, "HIGH_NET_WORTH")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasGuaranty(List<ProjectLabel> labels) {
        if (labels == null) {
            return false;
        }
        for (ProjectLabel label : labels) {
            if (TextUtils.equals(label.labelType, "GUARANTY")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasNew(List<ProjectLabel> labels) {
        if (labels == null) {
            return false;
        }
        for (ProjectLabel label : labels) {
            if (TextUtils.equals(label.labelType, "NEW")) {
                return true;
            }
        }
        return false;
    }

    public static ProjectLabel parse(JSONObject json) {
        ProjectLabel label = new ProjectLabel();
        if (json == null) {
            return label;
        }

        label.labelName = json.optString("labelName");
        // A missing projectLabelEnum key becomes "", which matches none of the three types.
        label.labelType = json.optString("projectLabelEnum");
        label.labelDesc = json.optString("labelDesc");

        return label;
    }

    /**
     * A non-object element ends the loop but keeps the labels before it: [a, 3, b] yields only a.
     * A null array gives an empty list.
     */
    public static ArrayList<ProjectLabel> parseList(JSONArray array) {
        ArrayList<ProjectLabel> list = new ArrayList<>();

        if (array == null) {
            return list;
        }

        try {
            for (int i = 0; i < array.length(); i++) {
                // parse never returns null here, so every element that is read adds a label.
                list.add(parse(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
