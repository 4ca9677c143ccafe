// Stand-in for the GrowingIO agent (not served): GConfig, global switches.
package com.growingio.android.sdk.collection;

public class GConfig {
    /** Whether view ids take part in xpath matching; set by Configuration.useID(). */
    public static boolean USE_ID = false;
}
