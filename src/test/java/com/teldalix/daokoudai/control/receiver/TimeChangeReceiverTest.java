package com.teldalix.daokoudai.control.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** After the user turns the clock, AppSettings.getAdjustedTime still gives the untouched time. */
@RunWith(RobolectricTestRunner.class)
public class TimeChangeReceiverTest {

    /** Job 63: the main screen keeps the receiver registered while it lives. */
    @Test
    public void job63_turningTheClockBackIsCountedInTheOffsetWhileTheMainScreenLives() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ApiStub.server();
        ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();

        // 5 s pass on the elapsed clock while the wall clock stands still: the clock went back 5 s
        ShadowSystemClock.simulateDeepSleep(Duration.ofSeconds(5));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        ShadowLooper.idleMainLooper();

        // the app reads the real wall clock, so the test's own running time blurs it a little
        assertEquals(-5000, AppSettings.getTimeOffset(), 1000);
        assertEquals(System.currentTimeMillis() + 5000, AppSettings.getAdjustedTime(), 1000);
        assertTrue(AppSettings.isTimeChange());

        // a later broadcast with the clock untouched does not count the change again
        long offset = AppSettings.getTimeOffset();
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(offset, AppSettings.getTimeOffset(), 1000);

        main.pause().stop().destroy();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof TimeChangeReceiver);
        }
    }
}
