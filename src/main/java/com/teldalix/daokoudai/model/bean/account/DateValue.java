/*
 * Extracts the epoch "time" from a serialized date object and keeps no other field.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DateValue  implements Serializable {
    public long time;
    /**
     * A null json gives time 0. After "time" is read, the getInt calls only check that the other
     * date fields exist; a missing one logs the exception, but the time already set is still
     * returned. A missing "time" leaves 0.
     */
    public static DateValue fromJson(JSONObject json) {
        DateValue val = new DateValue();
        if (json == null) return val;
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return val;
    }
}
