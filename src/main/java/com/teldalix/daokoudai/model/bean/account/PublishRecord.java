/*
 * Parses a JSON array into header records, each with a date, a text record and a board URL,
 * keeping the array order.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**月度还款额安排表头部情况*/
public  class PublishRecord{

    /**
     * These fields are public and are set directly by fromJsonArray. date stays 0 when an element
     * has no date object.
     */
    public long date;
    public String record;
    public String publishBoardUrl;

    public long getDate() {
        return date;
    }

    public String getPublishBoardUrl() {
        return publishBoardUrl;
    }

    public String getRecord() {
        return record;
    }


    /**
     * A null array returns null rather than an empty list. An element that raises JSONException is
     * skipped, and the rest are still parsed.
     */
    public  static ArrayList<PublishRecord> fromJsonArray(JSONArray jsonArray){
        if(jsonArray == null){
            return null;
        }
        ArrayList<PublishRecord> publishRecords = new ArrayList<>();
        for(int i = 0 ; i< jsonArray.length(); ++i){
            try {
                PublishRecord publishRecord = new PublishRecord();
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                if(jsonObject.optJSONObject("date") != null) {
                    // date is sent as an object whose time entry holds the epoch value.
                    publishRecord.date = jsonObject.optJSONObject("date").optLong("time");
                }
                publishRecord.record = jsonObject.optString("record");
                publishRecord.publishBoardUrl = jsonObject.optString("publishBoardUrl");
                publishRecords.add(publishRecord);
            } catch (JSONException e) {
                e.printStackTrace ();
            }
        }
        return publishRecords;
    }
}
