/*
 * Holds one feed entry parsed from JSON: its text, its numeric id and a sublabel.
 */
package com.teldalix.daokoudai.feed;

import org.json.JSONObject;

public class FeedItem {
    private String content;
    private long itemId;
    private String sublabel;

    public String getContent() {
        return content;
    }

    public long getItemId() {
        return itemId;
    }

    public String getSublabel() {
        return sublabel;
    }

    /**
     * The opt calls give an empty string or 0 for missing keys instead of throwing; the sublabel
     * is read from the key spelled sublable.
     */
    public static FeedItem fromJson(JSONObject jsonObject) {
        FeedItem  f = new FeedItem();
        f.content = jsonObject.optString("content");
        f.itemId = jsonObject.optLong("id");
        f.sublabel = jsonObject.optString("sublable");
        return f;
    }

}
