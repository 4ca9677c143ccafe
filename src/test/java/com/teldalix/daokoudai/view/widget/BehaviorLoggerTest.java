/*
 * Tests that page-view records outlive the screen and go to the log service in one request when
 * the app is in the background. It also checks that records stay in the local SLS database when
 * the upload cannot reach the server. appInBackground makes ActivityManager report the app's
 * process as cached before the activity is stopped. The test first uploads to the API stub, then
 * points the API server property at a closed port and checks that nothing new arrives and records
 * stay queued. It restores the property afterwards.
 */
package com.teldalix.daokoudai.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.ViewGroup;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.api.ApiStubState;

/** Page views are queued and go to the log service in one batch when the app goes to the background. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorLoggerTest {

    private static void appInBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        // IMPORTANCE_CACHED marks the only listed process, the app's own, as in the background
        // rather than the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void pageViewsAreUploadedInOneBatchAndStayQueuedWhenTheUploadFails() throws Exception {
        ApiStubState state = ApiStub.server().state();
        state.reset();
        // Opening the main tabs records the home page view, and clicking tab 2 adds the enterprise
        // page view.
        ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.activity_tabmain_tabs)).getChildAt(2).performClick();
        appInBackground();
        // Pausing and stopping while the process reports as backgrounded is what leads to the
        // upload.
        main.pause().stop();

        ApiStub.idleUntil(() -> !state.logs.isEmpty());
        // Exactly one log group arrives, holding all the queued records.
        assertEquals(state.logs.toString(), 1, state.logs.size());
        JSONObject group = state.logs.get(0);
        assertEquals("user-behavior-log-front", group.getString("store"));
        assertEquals("user-beh-log", group.getString("project"));
        assertEquals("userAction", group.getString("__topic__"));
        // The records sit in the list field of the first log as a JSON array encoded in a string,
        // so it is parsed a second time.
        JSONArray list = new JSONArray(group.getJSONArray("__logs__").getJSONObject(0).getString("list"));
        // the queue outlives the screen: earlier records go first
        assertEquals("homePageView", list.getJSONObject(list.length() - 2).getString("eventName"));
        assertEquals("enterprisePubPageView", list.getJSONObject(list.length() - 1).getString("eventName"));
        // After a successful upload, the local database empties.
        ApiStub.idleUntil(() -> SLSDatabaseManager.getInstance().queryRecordFromDB().isEmpty());

        String server = System.getProperty(AppRoot.API_SERVER_PROPERTY);
        // Port 1 on the loopback address has nothing listening, so this upload fails.
        System.setProperty(AppRoot.API_SERVER_PROPERTY, "http://127.0.0.1:1/"); // nothing listens there
        try {
            main.start().resume();
            ((ViewGroup) main.get().findViewById(R.id.activity_tabmain_tabs)).getChildAt(0).performClick();
            main.pause().stop();
            // A fixed wait, because success here means nothing arrives, and there is no arrival to
            // poll for.
            Thread.sleep(1000);
            // Still only the first group reached the stub, and the new records stay in the
            // database.
            assertEquals(1, state.logs.size());
            assertTrue(SLSDatabaseManager.getInstance().queryRecordFromDB().size() > 0);
        } finally {
            System.setProperty(AppRoot.API_SERVER_PROPERTY, server);
        }
    }
}
