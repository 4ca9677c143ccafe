/*
 * Parses the list array of a JSON object into FeedItems, one per element, in array order.
 */
package com.teldalix.daokoudai.feed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedList {
    private List<FeedItem> items = new ArrayList<FeedItem>();

    public List<FeedItem> getItems() {
        return items;
    }

    public static FeedList fromJson(JSONObject jsonObject) {
        FeedList f = new FeedList();
        try {
            // A missing or non-array list key gives null, which skips the loop and returns an
            // empty list.
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                f.items.add(FeedItem.fromJson(j));
            }
            return f;
        } catch (JSONException e) {
            // A non-object element makes getJSONObject throw, so the caller gets null rather than
            // a partial list.
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            // Any other failure, such as a null argument, returns the items parsed so far.
            return f;
        }
    }

}
