/*
 * Reads the bundled city.json asset into a list of CityNode values, each holding a display value
 * and its raw, unparsed childs array. It can also turn such lists into value strings. loadCities
 * opens the asset, reads it as UTF-8 text, parses the top-level JSON array and hands it to
 * fromJsonArray, which calls fromJson per element. Child arrays stay as JSONArray, so a caller can
 * pass getChilds() back into fromJsonArray to go one level deeper.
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
 * 城市
 *
 */
public class CityNode implements Serializable {
    private String value;
    /**
     * Null when the object has no childs key or its value is not an array, because optJSONArray
     * returns null in both cases.
     */
    private JSONArray childs;

    public JSONArray getChilds() {
        return childs;
    }

    public String getValue() {
        return value;
    }

    public static CityNode fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        CityNode obj = new CityNode();
        obj.value = json.optString("value");
        obj.childs = json.optJSONArray("childs");

        return obj;
    }

    /**
     * A null array gives an empty list. A non-object element aborts the loop and the method
     * returns null, dropping the items already parsed.
     */
    public static ArrayList<CityNode> fromJsonArray(JSONArray jsonArray) {
        ArrayList<CityNode> list = new ArrayList<>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    CityNode item = fromJson(jsonArray.getJSONObject(i));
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
     * Index i of the result holds the value of items.get(i). Null input returns null.
     */
    public static String[] toStringArray(ArrayList<CityNode> items) {
        if (items == null) {
            return null;
        }

        ArrayList<String> nameList = new ArrayList<>();
        for (CityNode item : items) {
            nameList.add(item.getValue());
        }

        String[] result = new String[nameList.size()];
        ArrayUtils.toArray(nameList, result);
        return result;
    }

    /**
     * Returns null if the asset cannot be opened, read or parsed as a JSON array, since the catch
     * leaves cities at its initial null. It can also pass through a null from fromJsonArray.
     */
    public static ArrayList<CityNode> loadCities(Context context) {
        ArrayList<CityNode> cities = null;

        try {
            InputStream inputStream = AssetUtils.open(context, "city.json");

            JSONArray object = new JSONArray(StreamUtils.readString(inputStream, "UTF-8"));

            cities = fromJsonArray(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cities;
    }
}
