// Stand-in for the GrowingIO agent (not served): GrowingIO; starting it collects and sends nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {

    public static void startWithConfiguration(Application application, Configuration configuration) {
    }
}
