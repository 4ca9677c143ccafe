// Stand-in for the Aliyun SLS Android SDK 2.x (not served): LogEntity, one buffered log record.
package com.aliyun.sls.android.sdk;

public class LogEntity {
    private String endPoint;
    private String project;
    private String store;
    private Long timestamp;
    private String jsonString;

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getJsonString() {
        return jsonString;
    }
}
