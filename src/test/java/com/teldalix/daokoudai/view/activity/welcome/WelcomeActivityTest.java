/*
 * Tests the welcome screen reached from a later start, with consent given and no session, and its
 * three buttons. welcome() is shared with TabMainActivityTest: it stores consent, launches the
 * splash, skips it and follows to WelcomeActivity. Login and register are started for a result, so
 * the test checks their request codes. The visitor button goes straight to the main tabs.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The welcome screen a start without a session leads to. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiStub.server();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    /** A later start (consent given, nobody signed in) to the welcome screen. */
    static WelcomeActivity welcome() throws Exception {
        // Consent is stored before launch so the splash skips the privacy screen.
        AppSettings.setPrivacyStatus(true);
        StartActivity start = StartActivityTest.launch();
        start.findViewById(R.id.skip_button).performClick();
        return AppHost.follow(start, WelcomeActivity.class, 100);
    }

    @Test
    public void visitorLoginAndRegisterOpenTheirScreens() throws Exception {
        WelcomeActivity welcome = welcome();
        // The screen's visible texts are exactly its three buttons, in this order.
        assertEquals("[登录, 注册, 游客进入]", AppHost.texts(welcome.getWindow().getDecorView()).toString());

        welcome.findViewById(R.id.activity_welcome_tvLogin).performClick();
        ShadowActivity.IntentForResult login = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The request codes differ, 101 for login and 100 for register, so a returning result can
        // be matched to the screen that sent it.
        assertEquals(101, login.requestCode);

        welcome.findViewById(R.id.activity_welcome_tvRegister).performClick();
        ShadowActivity.IntentForResult register = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        assertEquals(100, register.requestCode);

        welcome.findViewById(R.id.activity_welcome_tvVisitor).performClick();
        AppHost.follow(welcome, TabMainActivity.class, 100);
    }
}
