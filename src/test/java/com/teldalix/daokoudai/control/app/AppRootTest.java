/*
 * Checks app-wide behaviour under Robolectric. An uncaught exception on a worker thread starts the
 * crash screen and kills the process. EventBus ParamHolder events switch the main screen's tab and
 * hide a badge. The main screen registers one time-change receiver. The push registration callback
 * posts device details to the stub API, and a tapped push opens its URL in the web browser screen.
 * Each test that builds TabMainActivity starts the stub server first.
 */
package com.teldalix.daokoudai.control.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.control.receiver.TimeChangeReceiver;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.view.activity.common.CrashActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.welcome.StartActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import stubs.api.ApiStubState;

/** What the application object starts for the whole app. */
@RunWith(RobolectricTestRunner.class)
public class AppRootTest {

    /** An exception nobody catches ends the process and leaves the crash screen. */
    @Test
    public void anUncaughtExceptionOpensTheCrashScreen() throws Exception {
        // The worker has no handler of its own, so the exception goes to the default
        // uncaught-exception handler installed for the app.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("坏了");
        });
        worker.start();
        // The uncaught handler runs on the dying thread before join returns, so the started intent
        // and the kill flag can be read right after this call.
        worker.join();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
        // ShadowProcess only records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The crash screen is built from the intent that was recorded, and setup shows its dialog.
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("出错了", shadowOf(dialog).getTitle().toString());
        assertEquals("抱歉，因为遇到了严重的问题，示例应用需要关闭",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button is clicked, and once the main looper runs the crash activity must be
        // finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(crash.isFinishing());
    }

    /** The app's events switch the main screen to the transfer tab and clear the enterprise badge. */
    @Test
    public void eventsSwitchTheTabAndClearTheBadge() throws Exception {
        ApiStub.server();
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        // ParamHolder(1) selects page index 1 of the view pager.
        EventBus.getDefault().post(new ParamHolder(1));
        // Event delivery and the page change may be posted to the main thread, so the looper is
        // idled before reading the current item.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.activity_tabmain_vpContainer)).getCurrentItem());

        // The badge is the tab_divider view inside the third tab, at child index 2.
        android.view.View badge = ((android.view.ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(2)
                .findViewById(R.id.tab_divider);
        // The badge is made visible first so that the assertion below proves event 7 is what hides
        // it.
        badge.setVisibility(android.view.View.VISIBLE);
        EventBus.getDefault().post(new ParamHolder(7));
        ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.GONE, badge.getVisibility());
    }
    /** The main screen listens for clock changes (TimeChangeReceiverTest: what a change does). */
    @Test
    public void theMainScreenRegistersTheTimeChangeReceiver() throws Exception {
        ApiStub.server();
        Robolectric.buildActivity(TabMainActivity.class).setup();
        // Registrations are counted, so registering the receiver twice would fail the test just as
        // registering it not at all would.
        int registered = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof TimeChangeReceiver) {
                registered++;
                assertTrue(wrapper.getIntentFilter().hasAction(Intent.ACTION_TIME_CHANGED));
                assertTrue(wrapper.getIntentFilter().hasAction(Intent.ACTION_TIMEZONE_CHANGED));
                assertTrue(wrapper.getIntentFilter().hasAction(Intent.ACTION_DATE_CHANGED));
            }
        }
        assertEquals(1, registered);
    }

    /** The device registers for push with the server, and a tapped push opens its page, then the start screen. */
    @Test
    public void theDeviceRegistersForPushAndATappedPushOpensItsPage() throws Exception {
        ApiStubState state = ApiStub.server().state();
        // reset clears devices stored earlier, so the lookup below only sees this test's
        // registration.
        state.reset();
        Robolectric.buildActivity(TabMainActivity.class).setup();
        // no push server here: the callback the app handed to register is driven as the SDK would
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegisterCallback().onSuccess("umeng-device-1");
        // The device upload is asynchronous, so idleUntil keeps running until the stub has stored
        // the token.
        ApiStub.idleUntil(() -> state.devices.containsKey("umeng-device-1"));
        JSONObject device = state.devices.get("umeng-device-1");
        assertEquals(Build.MODEL, device.getString("modelName"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), device.getString("osVersionCode"));
        // The mobile field is sent as an empty string in this state.
        assertEquals("", device.getString("mobile"));

        // A notification with after_open set to go_url carries the page it should open in its url
        // field.
        UMessage push = new UMessage(new JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "新项目上线").put("text", "点击查看").put("after_open", "go_url")
                        .put("url", state.url("wap/activity/new?app=android"))));
        push.clickOrDismiss = true; // what the SDK marks on a tap
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
                .handleMessage(RuntimeEnvironment.getApplication(), push);
        // The click handler starts WebBrowserActivity and passes the push's URL in the url extra.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(state.url("wap/activity/new?app=android"), page.getStringExtra("url"));
        WebBrowserActivity web = Robolectric.buildActivity(WebBrowserActivity.class, page).setup().get();
        // Leaving a page that was opened from a push starts StartActivity.
        web.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}
