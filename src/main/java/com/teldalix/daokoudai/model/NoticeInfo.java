/*
 * Reads one notice's time, url and title from JSON. A null object gives an instance with time 0
 * and null strings.
 */
package com.teldalix.daokoudai.model;

import java.io.Serializable;

import org.json.JSONObject;

public class NoticeInfo implements Serializable {

    public long time;
    public String url;
    public String title;

    public static NoticeInfo parse(JSONObject object) {
        NoticeInfo ni = new NoticeInfo();
        if (object == null) {
            return ni;
        }
        // The time is nested as "time"."time"; without that object it is 0.
        if (object.optJSONObject("time") != null) {
            ni.time = object.optJSONObject("time").optLong("time");
        } else {
            ni.time = 0;
        }
        object.optLong("id");
        ni.url = object.optString("url");
        ni.title = object.optString("title");
        return ni;
    }
}
