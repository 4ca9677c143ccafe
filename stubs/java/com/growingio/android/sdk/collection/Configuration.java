// Stand-in for the GrowingIO agent (not served): Configuration, the settings handed to GrowingIO.startWithConfiguration.
package com.growingio.android.sdk.collection;

public class Configuration {

    /** Heat-map xpaths then match "#id" selectors. */
    public Configuration useID() {
        GConfig.USE_ID = true;
        return this;
    }

    // Nothing is collected or sent by this stand-in, so these settings have nothing to steer.

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setChannel(String channel) {
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        return this;
    }
}
