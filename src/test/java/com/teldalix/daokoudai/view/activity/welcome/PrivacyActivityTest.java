/*
 * Checks that consent given once on the privacy screen is remembered. The first launch goes from
 * the splash to the privacy screen and then to the welcome screen. A second splash launch skips
 * the privacy screen and goes straight to the welcome screen. setUp clears the stored consent so
 * the first launch counts as a first start, and StartActivityTest.launch builds the splash as the
 * launcher would.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The privacy screen on the first start. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiStub.server();
        UserInfoCache.getInstance().scheduleExpiry();
        AppSettings.setPrivacyStatus(false); // a first start
    }

    @Test
    public void agreeingOnceLetsTheNextStartGoStraightPast() throws Exception {
        StartActivity start = StartActivityTest.launch();
        start.findViewById(R.id.skip_button).performClick();
        PrivacyActivity privacy = AppHost.follow(start, PrivacyActivity.class, 100);
        assertTrue(AppHost.texts(privacy.getWindow().getDecorView()).contains("《平台隐私政策》和《用户注册政策》"));

        // Clicking bt_same opens the welcome screen and finishes the privacy screen.
        privacy.findViewById(R.id.bt_same).performClick();
        AppHost.follow(privacy, WelcomeActivity.class, 100);
        assertTrue(privacy.isFinishing());

        // A new launch reads the consent saved above, so skip now leads straight to the welcome
        // screen.
        StartActivity next = StartActivityTest.launch();
        next.findViewById(R.id.skip_button).performClick();
        AppHost.follow(next, WelcomeActivity.class, 100);
    }
}
