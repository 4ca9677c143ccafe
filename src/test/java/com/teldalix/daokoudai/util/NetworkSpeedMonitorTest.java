/*
 * Checks that the main screen shows a slow-network toast when bandwidth samples turn poor while it
 * is resumed, and stays silent once it is paused. Both halves share the connection-class
 * singleton, so each half resets it and the toast shadow before feeding samples.
 */
package com.teldalix.daokoudai.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A slow network is pointed out while the main screen is in front, and only then. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSpeedMonitorTest {

    /** Downloads measured at about 80 kbit/s: a poor connection. */
    private static void slowSamples() {
        // Clears earlier samples so the average is built from this call's ten only.
        ConnectionClassManager.getInstance().reset();
        for (int i = 0; i < 10; i++) {
            // Each sample is 10000 bytes in 1000 ms: 10000 × 8 / 1000 = 80 kbit/s.
            ConnectionClassManager.getInstance().addBandwidth(10000, 1000);
        }
        // Runs the listener callbacks that the manager's class change posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPoorConnectionIsToldOnlyWhileTheMainScreenIsResumed() throws Exception {
        ApiStub.server();
        ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();
        ShadowToast.reset();
        slowSamples();
        assertEquals("当前网速不给力啊！", ShadowToast.getTextOfLatestToast());

        main.pause();
        ShadowToast.reset();
        slowSamples();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
