/*
 * Loads the bundled area.json asset into a two-level tree in which each Province has a name and a
 * list of Area entries parsed from its "sub" array. loadProvinces reads the asset as UTF-8, parses
 * it as a JSON array and passes it to fromJsonArray. That method builds each Province through
 * fromJson, which calls Area.fromJsonArray. toStringArray keeps list order, so index i of the
 * names matches index i of the provinces.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.content.Context;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.teldalix.daokoudai.util.ArrayUtils;
import com.teldalix.daokoudai.file.AssetUtils;
import com.teldalix.daokoudai.file.StreamUtils;

/**
 * 省份
 *
 */
public class Province implements Serializable {
    private String areaName;
    /**
     * Empty when the province has no "sub" array. Null when an entry in it is not a JSON object,
     * because Area.fromJsonArray returns null in that case.
     */
    private ArrayList<Area> cities;

    public String getAreaName() {
        return areaName;
    }

    public ArrayList<Area> getCities() {
        return cities;
    }

    public static Province fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        Province result = new Province();
        result.areaName = json.optString("areaName");
        result.cities= Area.fromJsonArray(json.optJSONArray("sub"));

        return result;
    }

    /**
     * A null array gives an empty list. A non-object element aborts parsing and the method returns
     * null.
     */
    public static ArrayList<Province> fromJsonArray(JSONArray jsonArray) {
        ArrayList<Province> list = new ArrayList<Province>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    Province item = fromJson(jsonArray.getJSONObject(i));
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

    public static String[] toStringArray(ArrayList<Province> items) {
        if (items == null) {
            return null;
        }

        ArrayList<String> nameList = new ArrayList<String>();
        for (Province item : items) {
            nameList.add(item.getAreaName());
        }

        String[] result = new String[nameList.size()];
        ArrayUtils.toArray(nameList, result);
        return result;
    }

    /**
     * Returns null if the asset is missing, unreadable or not a JSON array, or if fromJsonArray
     * returns null.
     */
    public static ArrayList<Province> loadProvinces(Context context) {
        ArrayList<Province> provinces = null;

        try {
            InputStream inputStream = AssetUtils.open(context, "area.json");

            JSONArray object = new JSONArray(StreamUtils.readString(inputStream, "UTF-8"));

            provinces = fromJsonArray(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return provinces;
    }
}
