/*
 * Extracts the epoch "time" from a serialized timestamp object and discards the other fields.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TimestampValue implements Serializable {
    public long time;
    /**
     * Unlike DateValue.fromJson, a null json returns null here rather than an instance with time
     * 0. The getInt calls, including "nanos", only check presence; a missing field logs the
     * exception, and the time already read is still returned.
     */
    public static TimestampValue fromJson(JSONObject json) {
        TimestampValue val = new TimestampValue();
        if (json == null)
            return null;
        try {
             val.time = json.getLong("time");
             json.getInt("minutes");
             json.getInt("seconds");
             json.getInt("hours");
             json.getInt("month");
             json.getInt("year");
             json.getInt("timezoneOffset");
             json.getInt("day");
             json.getInt("date");
             json.getInt("nanos");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return val;
    }
}
