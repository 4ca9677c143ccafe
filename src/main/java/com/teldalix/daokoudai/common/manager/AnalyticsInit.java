/*
 * Starts the GrowingIO SDK with the application, calling useID, tracking all fragments, tagging
 * data with the channel read from the package, and turning on debug mode.
 */
package com.teldalix.daokoudai.common.manager;

import android.app.Application;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.teldalix.daokoudai.util.PackageUtils;

public class AnalyticsInit {

    public static void init(Application application){

        String channel = PackageUtils.getChannel(application);
        GrowingIO.startWithConfiguration(application, new Configuration()
                .useID()
                .trackAllFragments()
                .setChannel(channel)
                .setDebugMode(true));
    }
}
