/*
 * Holds one slide bar entry, with its link, image, title and whether login is needed, parsed from
 * JSON one at a time or as a list from an array.
 */
package com.teldalix.daokoudai.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideBarItem implements Serializable {

    private String url;
    private String imageUrl;
    private String title;
    private boolean needLogin;

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public static SlideBarItem fromJson(JSONObject jsonObject) {
        SlideBarItem slideBarItem = new SlideBarItem();
        slideBarItem.url = jsonObject.optString("url");
        slideBarItem.imageUrl = jsonObject.optString("imageUrl");
        slideBarItem.title = jsonObject.optString("title");
        // optBoolean gives false when the key is absent or unreadable, so an entry defaults to not
        // needing login.
        slideBarItem.needLogin = jsonObject.optBoolean("needLogin");
        return slideBarItem;
    }

    public static ArrayList<SlideBarItem> listFromJson(JSONArray jsonArray) {
        ArrayList<SlideBarItem> items = new ArrayList<>();
        if (jsonArray == null) {
            return items;
        }
        // A null array gives an empty list; a non-object element throws JSONException and the
        // whole result is null.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                items.add(SlideBarItem.fromJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return items;
    }
}
