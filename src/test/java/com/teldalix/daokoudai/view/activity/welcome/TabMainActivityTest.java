/*
 * Tests the main tab screen as a visitor. setUp reaches it through WelcomeActivityTest.welcome and
 * the visitor button, and keeps its ViewPager and tab strip. The strip's children are indexed 0 to
 * 3. Clicking tab 2 pages the pager, while tabs 1 and 3 send a visitor to sign-in and the pager
 * stays on page 0. pageTexts reads the strings inside a fragment's view, so the tests can check
 * data loaded from the API stub, tab colours, colour fading during a drag, and the double back
 * press.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main tabs, entered as a visitor from the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class TabMainActivityTest {

    private TabMainActivity main;
    private ViewPager pager;
    private ViewGroup tabs;

    @Before
    public void setUp() throws Exception {
        ApiStub.server();
        UserInfoCache.getInstance().scheduleExpiry();
        WelcomeActivity welcome = WelcomeActivityTest.welcome();
        welcome.findViewById(R.id.activity_welcome_tvVisitor).performClick();
        main = AppHost.follow(welcome, TabMainActivity.class, 100);
        pager = main.findViewById(R.id.activity_tabmain_vpContainer);
        tabs = main.findViewById(R.id.activity_tabmain_tabs);
    }

    private List<String> pageTexts(int page) {
        // main.fragments is indexed like the pager's pages, so page 0 is home and page 2 is the
        // enterprise list.
        return AppHost.texts(main.fragments.get(page).getView());
    }

    @Test
    public void mainTabsOpenOnTheHomeDataAndTheEnterpriseList() throws Exception {
        assertEquals(0, pager.getCurrentItem());
        TextView status = main.findViewById(R.id.login_status);
        // The status text stays empty until the home data loads, so waiting for any text waits for
        // that load.
        ApiStub.idleUntil(() -> status.getText().length() > 0);
        assertEquals("立即注册，开启出借之旅", status.getText().toString());
        List<String> home = pageTexts(0);
        // The total figure and its caption appear as one string joined by a newline.
        assertTrue(home.toString(), home.contains("40.12亿\n累计出借额（元）"));
        assertTrue(home.toString(), home.containsAll(java.util.Arrays.asList("信息披露", "安全保障", "购买债权", "我的日历")));
        // The home banner list holds three items from the stub.
        assertEquals(3, ((SimpleRecyclerView) main.findViewById(R.id.banners)).getAdapter().getItemCount());

        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The selected tab's label takes color_ff8000 and the others take color_999999.
        assertEquals(main.getResources().getColor(R.color.color_ff8000), ((TextView) tabs.getChildAt(2).findViewById(R.id.tab_text)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.color_999999), ((TextView) tabs.getChildAt(0).findViewById(R.id.tab_text)).getCurrentTextColor());
        ApiStub.idleUntil(() -> pageTexts(2).contains("上市公司")); // the enterprise list's label filter
        assertTrue(pageTexts(2).containsAll(java.util.Arrays.asList("华能供应链", "中铁建材")));
    }

    @Test
    public void midSwipeTheTitlesOfBothTabsFade() throws Exception {
        // A fake drag by half the pager's width leaves it between pages 0 and 1.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 2f);
        View screen = main.getWindow().getDecorView();
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        int orange = main.getResources().getColor(R.color.color_ff8000);
        int grey = main.getResources().getColor(R.color.color_999999);
        for (int tab = 0; tab < 2; tab++) {
            int color = ((TextView) tabs.getChildAt(tab).findViewById(R.id.tab_text)).getCurrentTextColor();
            // Mid-drag, both tab colours are between the two end colours. The hex string in the
            // message shows the actual colour on failure.
            assertTrue(Integer.toHexString(color), color != orange && color != grey);
        }
    }

    @Test
    public void aVisitorOnTransferOrAccountIsSentToSignIn() throws Exception {
        // Tabs 1 and 3 are refused to a visitor: each opens LoginActivity and the pager stays on
        // page 0.
        for (int tab : new int[] {1, 3}) {
            tabs.getChildAt(tab).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(0, pager.getCurrentItem());
        }
    }

    @Test
    public void backTwiceExits() throws Exception {
        main.onBackPressed();
        // The first back press only toasts and keeps the screen; the second finishes it.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
