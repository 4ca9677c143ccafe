/*
 * Turns a JSON array of notice objects into DkdNotice beans for the home notice bar; fromJson is
 * the only code that sets the fields, and callers read them through the getters.
 */
package com.teldalix.daokoudai.model.bean.home;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页公告栏的一条公告
 */
public class DkdNotice implements Serializable {

    private String title;
    private String tag;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null input gives an empty list. Non-object elements are skipped.
     */
    public static ArrayList<DkdNotice> fromJson(JSONArray array) {
        ArrayList<DkdNotice> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        // optJSONObject yields null for an entry that is not an object, and that entry is skipped,
        // so [{"title":"A"}, 3] gives one notice.
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            DkdNotice notice = new DkdNotice();
            // optString gives "" for a missing key, so no field is null after fromJson.
            notice.title = obj.optString("title");
            notice.tag = obj.optString("tag");
            notice.url = obj.optString("url");
            list.add(notice);
        }
        return list;
    }
}
