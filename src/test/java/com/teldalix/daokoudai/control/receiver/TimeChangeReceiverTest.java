package com.teldalix.daokoudai.control.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.teldalix.daokoudai.config.AppSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** After the user turns the clock, AppSettings.getAdjustedTime still gives the untouched time. */
@RunWith(RobolectricTestRunner.class)
public class TimeChangeReceiverTest {

    @Test
    public void turningTheClockBackIsCountedInTheOffsetAndMarksTheTimeChanged() {
        Context app = RuntimeEnvironment.getApplication();
        // registered as TabMainActivity registers it
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        app.registerReceiver(new TimeChangeReceiver(), filter);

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
    }
}
