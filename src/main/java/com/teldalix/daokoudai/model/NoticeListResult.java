/*
 * Collects NoticeInfo entries from the "noticeList" array of a response. The object passed in must
 * not be null, because optJSONArray is called on it directly.
 */
package com.teldalix.daokoudai.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListResult {

    public List<NoticeInfo> notices = new ArrayList<NoticeInfo>();

    public static NoticeListResult parse(JSONObject object) {
        NoticeListResult result = new NoticeListResult();
        JSONArray array = object.optJSONArray("noticeList");
        for (int i = 0; array != null && i < array.length(); i++) {
            // A non-object entry is logged and skipped, so the remaining notices are still added.
            try {
                NoticeInfo ni = NoticeInfo.parse(array.getJSONObject(i));
                result.notices.add(ni);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
