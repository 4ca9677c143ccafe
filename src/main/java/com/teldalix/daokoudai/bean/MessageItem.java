/*
 * Turns message JSON into simple public-field records holding an id, title, content and timestamp.
 * listFromJson maps each array element and keeps only the non-null results.
 */
package com.teldalix.daokoudai.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageItem {

    public String msgId;
    public long time;
    public String title;
    public String content;

    public static MessageItem fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MessageItem messageItem = new MessageItem();
        messageItem.msgId = jsonObject.optString("msgId");
        messageItem.title = jsonObject.optString("title");
        messageItem.content = jsonObject.optString("content");
        jsonObject.optString("firstImageUrl");

        // time stays 0 when the "time" object is absent; every string field becomes an empty
        // string when its key is missing.
        if (jsonObject.optJSONObject("time") != null) {
            messageItem.time = jsonObject.optJSONObject("time").optLong("time");
        }
        return messageItem;
    }

    public static ArrayList<MessageItem> listFromJson(JSONArray jsonArray) {
        ArrayList<MessageItem> messageItems = new ArrayList<>();
        if (jsonArray == null) {
            return messageItems;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for an element that is not an object, so such elements
                // are skipped instead of failing the list.
                MessageItem messageItem = fromJson(jsonArray.optJSONObject(i));
                if (messageItem != null) {
                    messageItems.add(messageItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            // keep the messages parsed so far
        }
        return messageItems;
    }
}
