package com.teldalix.daokoudai.control.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.view.activity.common.CrashActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** What the application object starts for the whole app. */
@RunWith(RobolectricTestRunner.class)
public class AppRootTest {

    /** Job 64: an exception nobody catches ends the process and leaves the crash screen. */
    @Test
    public void job64_anUncaughtExceptionOpensTheCrashScreen() throws Exception {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("坏了");
        });
        worker.start();
        worker.join();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("出错了", shadowOf(dialog).getTitle().toString());
        assertEquals("抱歉，因为遇到了严重的问题，示例应用需要关闭",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(crash.isFinishing());
    }

    /** Job 64: the app's events switch the main screen to the transfer tab and clear the enterprise badge. */
    @Test
    public void job64_eventsSwitchTheTabAndClearTheBadge() throws Exception {
        ApiStub.server();
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        EventBus.getDefault().post(new ParamHolder(1));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.activity_tabmain_vpContainer)).getCurrentItem());

        android.view.View badge = ((android.view.ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(2)
                .findViewById(R.id.tab_divider);
        badge.setVisibility(android.view.View.VISIBLE);
        EventBus.getDefault().post(new ParamHolder(7));
        ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.GONE, badge.getVisibility());
    }
}
