/*
 * Drives the gesture-lock flow end to end under Robolectric. setPatternAndComeBackLater signs in,
 * sets a pattern on the setup grid, backgrounds the main tabs, pushes the recorded background time
 * back more than a minute and resumes the tabs so that the unlock screen opens. The tests then
 * check a correct unlock, the five-miss limit that ends the session, and that misses still count
 * when a new lock screen instance opens. The last test checks that the fingerprint switch needs a
 * secure keyguard and then a scan dialog, including across a recreate.
 */
package com.teldalix.daokoudai.view.activity.common;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.draw;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.signIn;
import static com.teldalix.daokoudai.Screens.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;
import android.view.View;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.view.activity.account.AccountManagerActivity;
import com.teldalix.daokoudai.view.activity.account.PasswordSettingActivity;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class GestureLockScreenActivityTest {

    /**
     * Runs before every test because the stub server state and the user-info cache are shared
     * objects that outlive a single test; each test that needs a user signs in itself.
     */
    @Before
    public void setUp() throws Exception {
        ApiStub.server().state().reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    /**
     * The screen rewrites this prompt after each draw, either with the next step or with the
     * number of attempts left, so the tests read it to follow the state.
     */
    private static String tip(Activity gesture) {
        return ((TextView) gesture.findViewById(R.id.tip_text)).getText().toString();
    }

    /**
     * Signs in and sets the pattern 0124 (once with a mismatch between), then leaves the main
     * tabs in the background for over a minute and brings them back: the unlock screen.
     */
    private GestureLockScreenActivity setPatternAndComeBackLater() throws Exception {
        // With no pattern stored yet, the screen signIn hands back is the setup screen, and the
        // pattern grid is on it.
        Activity setup = signIn("13800138000", "abc12345");
        View grid = setup.findViewById(R.id.gesture_lock);
        draw(grid, "0124");
        // The first draw only records the pattern and asks for it to be drawn again.
        assertEquals(setup.getString(R.string.gesture_pass_repeat), tip(setup));
        draw(grid, "0125");
        // A differing second draw is refused and counted as a miss, with 2 tries left, so setup
        // finishes only on the third draw, which matches the first.
        assertEquals("手势密码不一致，还可输入2次", tip(setup));
        draw(grid, "0124");
        toastSays("手势密码设置成功");
        // Setup stores the drawn cells' digits as the pattern string, so "0124" is both what was
        // drawn and what is kept.
        assertEquals("0124", AppSettings.getGesturePass());

        // Setup ends by starting the main tabs; the test builds that activity from the same intent
        // so it can drive the lifecycle by hand.
        Intent main = shadowOf(setup).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<TabMainActivity> tabs = Robolectric.buildActivity(TabMainActivity.class, main).setup();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.emptyList()); // the app goes to the background
        // The tabs are stopped while the process list is empty, which is the state in which the
        // app counts itself as backgrounded.
        tabs.pause().stop();
        AppSettings.setAppBackgroundTime(AppSettings.getAppBackgroundTime() - 61000); // a minute passes (the app reads the real clock)
        // Resuming the tabs is where the elapsed time is checked, here 61 s against the lock's
        // one-minute limit, and next returns the unlock screen this starts.
        tabs.restart().start().resume();
        return next(tabs.get(), GestureLockScreenActivity.class);
    }

    @Test
    public void setThePatternTwiceThenUnlockWithIt() throws Exception {
        GestureLockScreenActivity unlock = setPatternAndComeBackLater();
        // Only the first three characters, a fixed greeting, are checked, because the rest of the
        // title varies.
        assertEquals("亲爱的", ((TextView) unlock.findViewById(R.id.title)).getText().toString().substring(0, 3));
        draw(unlock.findViewById(R.id.gesture_lock), "0125");
        // One miss leaves 4 draws, so the unlock screen allows 5 draws in all.
        assertEquals("密码错了，还可绘制4次", tip(unlock));
        draw(unlock.findViewById(R.id.gesture_lock), "0124");
        // The correct pattern finishes the lock screen with RESULT_OK for the screen that started
        // it.
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    @Test
    public void fiveWrongDrawsEndTheSession() throws Exception {
        GestureLockScreenActivity unlock = setPatternAndComeBackLater();
        // Five wrong draws use up every attempt counted above.
        for (int i = 0; i < 5; i++) {
            draw(unlock.findViewById(R.id.gesture_lock), "678");
        }
        toastSays("绘制错误5次，请重新登录");
        next(unlock, LoginActivity.class);
        assertNull(UserInfoCache.getInstance().getUserSession());
        draw(unlock.findViewById(R.id.gesture_lock), "0124"); // back from the login screen
        // Running out of draws also empties the stored pattern, so the old pattern no longer
        // finishes the screen.
        assertFalse(unlock.isFinishing());
        assertEquals("", AppSettings.getGesturePass());
    }

    @Test
    public void missesStillCountWhenTheLockScreenOpensAgain() throws Exception {
        GestureLockScreenActivity unlock = setPatternAndComeBackLater();
        // After four misses one draw is left; a new lock screen built from the same intent must
        // treat its first miss as the fifth, which shows the count is kept outside the activity
        // instance.
        for (int i = 0; i < 4; i++) {
            draw(unlock.findViewById(R.id.gesture_lock), "678");
        }
        assertEquals("密码错了，还可绘制1次", tip(unlock));
        GestureLockScreenActivity again = Robolectric.buildActivity(GestureLockScreenActivity.class, unlock.getIntent()).setup().get();
        draw(again.findViewById(R.id.gesture_lock), "678");
        toastSays("绘制错误5次，请重新登录");
        next(again, LoginActivity.class);
    }

    @Test
    public void fingerprintSwitchNeedsAScreenLockThenAScan() throws Exception {
        // The fingerprint shadow reports hardware and one enrolled print, and the package manager
        // reports the feature, so at first only the screen lock is missing.
        ShadowFingerprintManager prints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        prints.setIsHardwareDetected(true);
        prints.setDefaultFingerprints(1);
        signIn("13800138000", "abc12345");
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(3).performClick();
        // The fourth tab fills its account page only after its data arrives, so the settings entry
        // is waited for before it is tapped.
        ApiStub.idleUntil(() -> main.findViewById(R.id.account_setting).isShown());
        main.findViewById(R.id.account_setting).performClick();
        AccountManagerActivity settings = next(main, AccountManagerActivity.class);
        click(settings, R.id.rl_account_passwordmanager);
        PasswordSettingActivity passwords = next(settings, PasswordSettingActivity.class);
        Switch fingerprint = passwords.findViewById(R.id.fingerprint_switch);

        fingerprint.setChecked(true); // no screen lock yet
        toastSays("您需要在手机设置内添加指纹并且需要屏幕锁开启");
        // Without a secure keyguard the switch turns itself back off.
        assertFalse(fingerprint.isChecked());

        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        fingerprint.setChecked(true); // the scan dialog; the host has no AndroidKeyStore, so no scan starts
        // Idling the main looper lets the dialog that the switch posted actually show.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(scan.isShowing());
        // Quitting the scan dialog reverts the switch and leaves the fingerprint setting off.
        scan.findViewById(R.id.btn_quit).performClick();
        assertFalse(fingerprint.isChecked());
        assertFalse(AppSettings.isFingerStatus());

        fingerprint.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        passwords.recreate(); // turned while the scan dialog shows: the new screen shows a scan of its own
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog shown before the recreate is gone, and the latest dialog is the new screen's
        // own scan dialog with its quit button visible.
        assertFalse(shown.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit).isShown());
    }
}
