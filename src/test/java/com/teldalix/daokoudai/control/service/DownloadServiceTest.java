/*
 * Exercises the version check that runs when a session starts. The stub server publishes a
 * version, and TabMainActivity shows the update dialog. For an optional update the test walks
 * through the install permission page, the DownloadService download and the installer chooser,
 * then checks that a new session does not offer the same version again. For a forced update there
 * is no second button, and two back presses exit through LogoutActivity.
 */
package com.teldalix.daokoudai.control.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.view.activity.common.LogoutActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.api.ApiStubState;

/** A newer version on the server is offered at session start and downloaded for the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * This is the shared stub server state; setUp resets it so that published versions and
     * recorded requests start empty in each test.
     */
    private ApiStubState state;
    private Application app;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        app = RuntimeEnvironment.getApplication();
        AppSettings.setCachedFlag(false); // a new process: the app starts a session
    }

    /** The update dialog on screen (other requests' loading dialogs come and go beside it). */
    private static Dialog updateDialog() throws Exception {
        // A one-element array lets the polling lambda hand its result back to this method.
        Dialog[] found = new Dialog[1];
        ApiStub.idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The last showing dialog that has btn_dialog is kept, because loading dialogs
                // lack that view; a hit found earlier stays when a later dialog does not match.
                found[0] = dialog.isShowing() && dialog.findViewById(R.id.btn_dialog) != null ? dialog : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void anOptionalUpdateIsOfferedOnceAndItsPackageGoesToTheInstaller() throws Exception {
        // The published version has code 2, name 1.1 and is not forced; its text is the one shown
        // in the dialog.
        state.publishVersion(2, "1.1", false, "修复了已知问题");
        ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();
        Dialog first = updateDialog();
        assertEquals("修复了已知问题", ((TextView) first.findViewById(R.id.text)).getText().toString());

        // installing needs the grant first: its settings page, then the dialog again
        first.findViewById(R.id.btn_dialog).performClick();
        Screens.toastSays("请允许“安装应用未知来源”");
        // The settings page is started for a result, and delivering that result below is what
        // brings the dialog back.
        Intent settings = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        // Install permission is granted before returning, so the second tap downloads instead of
        // asking again.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main.get()).receiveResult(settings, Activity.RESULT_CANCELED, null); // back from the page
        Dialog dialog = updateDialog();
        // The dialog that comes back is a new instance, not the first one shown again.
        assertNotSame(first, dialog);
        dialog.findViewById(R.id.btn_dialog).performClick();
        Screens.toastSays("安装包正在下载请稍后...");
        // The download runs in DownloadService, and the intent carries the APK URL taken from the
        // published version.
        Intent download = shadowOf(main.get()).getNextStartedService();
        assertEquals(state.url("files/app/daokoudai-1.1.apk"), download.getStringExtra("apk_url"));
        // Robolectric does not run a started service by itself, so the service is created and
        // started here with the captured intent.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        Intent[] chooser = new Intent[1];
        // Started activities are polled until a chooser appears, and any other activity started in
        // between is skipped.
        ApiStub.idleUntil(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        Intent install = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        // The stub's APK body names the app, the version name and the version code, so reading it
        // back proves the right package was saved as update.apk.
        assertEquals("daokoudai 1.1 (2)", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

        // the app goes to the background and comes back: a new session, the same version is not offered again
        dialog.dismiss();
        // Reporting the app's process as cached makes the next start count as a new session.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Stopping and starting the screen triggers a second updateVersion request.
        main.pause().stop().start();
        // The second check has been sent, and the short sleep plus idle give any dialog it would
        // show time to appear. Only the dialog from the permission round may be counted.
        ApiStub.idleUntil(() -> state.requests.stream().filter("updateVersion"::equals).count() == 2);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btn_dialog) != null && d != first).count());
    }

    @Test
    public void aForcedUpdateCannotBeClosedAndBackTwiceExits() throws Exception {
        state.publishVersion(3, "2.0", true, "重要更新");
        Robolectric.buildActivity(TabMainActivity.class).setup();
        Dialog dialog = updateDialog();
        // btn_action_2 is gone for a forced update, so the dialog offers no way to close it.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_action_2).getVisibility());

        // The first back press only shows a toast and leaves the dialog up.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.toastSays("再按一次退出程序");
        assertEquals(true, dialog.isShowing());
        // The second back press leaves through LogoutActivity.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertNotNull(exit);
        assertEquals(LogoutActivity.class.getName(), exit.getComponent().getClassName());
    }
}
