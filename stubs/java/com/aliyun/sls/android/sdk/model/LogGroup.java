// Stand-in for the Aliyun SLS Android SDK 2.x (not served): LogGroup, logs sent together under a topic and source.
package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {
    private final String topic;
    private final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    /** The group as JSON: topic, source and the logs (what a post sends). */
    public String toJsonString() throws org.json.JSONException {
        org.json.JSONArray array = new org.json.JSONArray();
        for (Log log : logs) {
            array.put(log.toJson());
        }
        return new org.json.JSONObject().put("__topic__", topic).put("__source__", source).put("__logs__", array).toString();
    }
}
