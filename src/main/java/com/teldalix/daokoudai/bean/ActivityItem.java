/*
 * Builds activity entries from JSON. fromJson copies id, title and description, plus the end time
 * when an "activity" object is present, and listFromJson applies it to each array element,
 * dropping entries that come back null.
 */
package com.teldalix.daokoudai.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityItem {

    private long id;
    private String description;
    /**
     * Boxed so it stays null when the JSON has no "activity" object.
     */
    private Long endTime;
    private String title;

    public String getDescription() {
        return description;
    }

    public Long getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * id, title and description are required. Inside "activity", status, startTime and endTime
     * must all exist even though only endTime is kept, so any missing one raises JSONException and
     * the item becomes null.
     */
    public static ActivityItem fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ActivityItem activityItem = new ActivityItem();
        try {
            activityItem.id = jsonObject.getLong("id");
            activityItem.title = jsonObject.getString("title");
            activityItem.description = jsonObject.getString("description");
            jsonObject.optString("url");
            if (jsonObject.optJSONObject("createdOn") != null) {
                jsonObject.optJSONObject("createdOn").optLong("time");
            }

            if (jsonObject.optJSONObject("activity") != null) {
                jsonObject.optJSONObject("activity").getString("status");
                jsonObject.optJSONObject("activity").getJSONObject("startTime").getLong("time");
                activityItem.endTime = jsonObject.optJSONObject("activity").getJSONObject("endTime").getLong("time");
            }
            return activityItem;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            // return whatever was filled in before the failure
            return activityItem;
        }
    }

    public static ArrayList<ActivityItem> listFromJson(JSONArray jsonArray) {
        ArrayList<ActivityItem> activityItems = new ArrayList<>();
        if (jsonArray == null) {
            return activityItems;
        }
        // A non-object element makes getJSONObject throw, which returns null for the whole list
        // instead of the items parsed so far.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                ActivityItem activityItem = fromJson(jsonArray.getJSONObject(i));
                if (activityItem != null) {
                    activityItems.add(activityItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            // keep the activities parsed so far
        }
        return activityItems;
    }
}
