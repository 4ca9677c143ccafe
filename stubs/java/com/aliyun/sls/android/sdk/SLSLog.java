// Stand-in for the Aliyun SLS Android SDK 2.x (not served): SLSLog, switches the SDK's console log on.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }
}
