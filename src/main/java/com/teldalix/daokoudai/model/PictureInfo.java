/*
 * Describes a picture with an optional watermarked version, a name and handling parameters.
 * parseStringList builds pictures from bare strings, while parse and parseList read full JSON
 * objects. getDisplayPicture prefers the watermarked picture when one is set.
 */
package com.teldalix.daokoudai.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureInfo implements Serializable {
    private String picture;
    private String waterPicture;
    private String name;
    private String picHandleParams;

    public String getName() {
        return name;
    }

    public String getPicHandleParams() {
        return picHandleParams;
    }

    public String getPicture() {
        return picture;
    }

    public String getDisplayPicture() {
        // Falls back to picture when waterPicture is null or empty, as it is for every entry from
        // parseStringList.
        return TextUtils.isEmpty(waterPicture) ? picture : waterPicture;
    }

    public static ArrayList<PictureInfo> parseStringList(JSONArray array) {
        ArrayList<PictureInfo> list = new ArrayList<PictureInfo>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            String picture = array.optString(i);
            PictureInfo pi = new PictureInfo();
            pi.setPicture(picture);
            list.add(pi);
        }
        return list;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public static PictureInfo parse(JSONObject object) {
        PictureInfo pi = new PictureInfo();
        try {
            // picture and name are required: getString throws when either is missing, and parse
            // then returns null.
            pi.picture = object.getString("picture");
            pi.waterPicture = object.optString("waterPicture");
            pi.name = object.getString("name");
            pi.picHandleParams = object.optString("picHandleParams");
        } catch (JSONException e) {
            pi = null;
        }
        return pi;
    }

    public static ArrayList<PictureInfo> parseList(JSONArray array) {
        ArrayList<PictureInfo> list = new ArrayList<PictureInfo>();
        if (array == null) {
            return list;
        }
        // Entries that parse rejects are added as null, so the list can contain nulls. Only a
        // non-object element makes the whole result null.
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                PictureInfo pi = parse(object);
                list.add(pi);
            }
        } catch (JSONException e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }
}
