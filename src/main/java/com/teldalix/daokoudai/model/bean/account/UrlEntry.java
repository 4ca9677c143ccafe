/*
 * Holds a URL entry with a name, a label and a selected flag. fromJson reads only the url, so
 * name, label and selected keep their defaults (null, null, false) until the setters change them.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网址
 *
 */
public class UrlEntry implements Serializable {
    private String name;
    private String label;
    private boolean selected;

    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static UrlEntry fromJson(JSONObject json) {
        UrlEntry obj = new UrlEntry();
        obj.url = json.optString("url");

        return obj;
    }

    /**
     * A null array gives an empty list. A non-object element aborts parsing and the method returns
     * null.
     */
    public static ArrayList<UrlEntry> fromJsonArray(JSONArray jsonArray) {
        ArrayList<UrlEntry> list = new ArrayList<>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    UrlEntry item = fromJson(jsonArray.getJSONObject(i));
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
     * Keeps, in order, only the entries whose label is neither null nor empty. Entries straight
     * from fromJson have null labels and are skipped unless setLabel was called. items must not be
     * null.
     */
    public static ArrayList<String> toLabels(ArrayList<UrlEntry> items) {
        ArrayList<String> labels = new ArrayList<>();
        for (UrlEntry item : items) {
            if (!TextUtils.isEmpty(item.getLabel())) {
                labels.add(item.getLabel());
            }
        }
        return labels;
    }

}
