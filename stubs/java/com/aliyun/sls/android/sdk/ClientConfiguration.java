// Stand-in for the Aliyun SLS Android SDK 2.x (not served): ClientConfiguration; with no network use, the settings steer nothing.
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {

    public enum NetworkPolicy {
        WWAN_OR_WIFI
    }

    public void setConnectionTimeout(int millis) {
    }

    public void setSocketTimeout(int millis) {
    }

    public void setMaxConcurrentRequest(int count) {
    }

    public void setMaxErrorRetry(int count) {
    }

    public void setCachable(Boolean cachable) {
    }

    public void setConnectType(NetworkPolicy policy) {
    }
}
