/*
 * Tests the splash screen: its banner loaded from the API stub, the countdown on the skip button,
 * skipping, tapping the banner, and starting without a network. setUp clears stored consent, so
 * each way out of the splash here leads to PrivacyActivity. launch and bannerShown are shared with
 * the other welcome-package tests. Native graphics mode lets the test read the real dimensions of
 * the loaded picture from the ImageView's drawable.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ImageView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserStartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The splash, started from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiStub.server();
        UserInfoCache.getInstance().scheduleExpiry();
        AppSettings.setPrivacyStatus(false); // a first start
    }

    /**
     * Builds the splash with a MAIN/LAUNCHER intent, the way the home screen starts it, and takes
     * it through setup to a resumed activity.
     */
    static StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** Waits until the stand-in's banner (a portrait picture) has replaced the square placeholder. */
    static ImageView bannerShown(StartActivity start) throws Exception {
        ImageView banner = start.findViewById(R.id.show_img);
        // Portrait means height greater than width. The placeholder is square, so this passes only
        // once the downloaded banner is in place.
        ApiStub.idleUntil(() -> banner.getDrawable() != null
                && banner.getDrawable().getIntrinsicHeight() > banner.getDrawable().getIntrinsicWidth());
        return banner;
    }

    @Test
    public void splashShowsTheBannerCountsDownAndMovesOn() throws Exception {
        StartActivity start = launch();
        bannerShown(start);
        Button skip = start.findViewById(R.id.skip_button);
        String first = skip.getText().toString();
        // The label is a single digit, an s, a space and the skip text.
        assertTrue(first, first.matches("\\ds 跳过"));

        // After a second the label sorts lower. With one leading digit, string order follows the
        // count, so a label starting 3s becomes one starting 2s.
        AppHost.letTimePass(start, 1000);
        String later = skip.getText().toString();
        assertTrue(later + " after " + first, later.compareTo(first) < 0);
        // first start: the count's end leads to the privacy screen
        AppHost.follow(start, PrivacyActivity.class, 3000);
    }

    @Test
    public void skipMovesOnAtOnce() throws Exception {
        StartActivity start = launch();
        start.findViewById(R.id.skip_button).performClick();
        // Skip starts the next screen at once, without waiting for the count, and finishes the
        // splash.
        assertEquals(PrivacyActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void tappingTheBannerOpensItsPageAndStopsTheCount() throws Exception {
        StartActivity start = launch();
        bannerShown(start).performClick();

        Intent page = shadowOf(start).getNextStartedActivity();
        assertEquals(WebBrowserStartActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the stub's address plus the splash activity path, passed in the url
        // extra.
        assertEquals(ApiStub.server().state().url("wap/activity/splash?app=android"), page.getStringExtra("url"));
        assertNull("the count goes on behind the page", AppHost.letTimePass(start, 4000));
    }

    @Test
    public void withoutNetworkToastsAndMovesOn() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, launching toasts the no-network message and goes on to the
        // privacy screen straight away.
        shadowOf(cm).setActiveNetworkInfo(null);

        StartActivity start = launch();

        assertEquals("请开启网络", ShadowToast.getTextOfLatestToast());
        assertEquals(PrivacyActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
