// Stand-in for the Aliyun SLS Android SDK 2.x (not served): Log, one log line of key/value contents.
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> contents = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        contents.put(key, value);
    }

    /** The contents as one JSON object (what a post sends). */
    public org.json.JSONObject toJson() {
        return new org.json.JSONObject(contents);
    }
}
