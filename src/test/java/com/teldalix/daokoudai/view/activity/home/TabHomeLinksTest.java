/*
 * Checks where each link on the home goes, for signed-in stub users and a visitor, by reading the
 * started intents or the page the browser loads. It reuses home, row and started from
 * TabHomeFragmentTest, so each test starts from a fully loaded home. pageLoaded follows a started
 * WebBrowserActivity and reads the URL its WebView last loaded, which shows whether a token was
 * put in for pages behind login. One test edits the stub transfer package midway to see a tile
 * take its other route.
 */
package com.teldalix.daokoudai.view.activity.home;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.view.activity.home.TabHomeFragmentTest.home;
import static com.teldalix.daokoudai.view.activity.home.TabHomeFragmentTest.row;
import static com.teldalix.daokoudai.view.activity.home.TabHomeFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.AttornBuyActivity;
import com.teldalix.daokoudai.view.activity.account.AttornBuyHomeActivity;
import com.teldalix.daokoudai.view.activity.account.AttornCleanCompleteActivity;
import com.teldalix.daokoudai.view.activity.account.RestreamCalendarActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserHongbaoActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStubState;

/** The home's banners, entry tiles, notices, platform data and news open their screens and pages. */
@RunWith(RobolectricTestRunner.class)
public class TabHomeLinksTest {

    /**
     * Stub server state, reset in setUp; one test edits a user's transfer package in it.
     */
    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        AppSettings.setPrivacyStatus(true);
        // Same settings as in TabHomeFragmentTest's setUp, since they persist from one test to the
        // next.
        AppSettings.setImageUrl("");
    }

    /** The page the browser the home started loads. */
    private static String pageLoaded(Activity main) throws Exception {
        // The browser must be the next screen the home started; its WebView's last loaded URL is
        // the final page, after any token was added.
        WebBrowserActivity web = next(main, WebBrowserActivity.class);
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void bannersOpenTheirPagesWithTheTokenWhenTheyNeedLogin() throws Exception {
        TabMainActivity main = home("13800138000");
        // Banner 0 needs no login, so its URL carries only the app parameter.
        row(main, R.id.banners, 0).performClick();
        assertEquals(state.url("wap/activity/guide?app=android"), pageLoaded(main));
        row(main, R.id.banners, 1).performClick();
        // Banner 1 needs login: the current UserInfoCache token sits in the URL before a second
        // app parameter, exactly as the page loads it.
        assertEquals(state.url("wap/activity/anniversary?app=android&token=" + UserInfoCache.getInstance().getToken() + "&app=android"),
                pageLoaded(main));
        row(main, R.id.banners, 2).performClick();
        // Banner 2 opens WebBrowserHongbaoActivity, so its URL is read from the intent rather than
        // from a WebView.
        Intent hongbao = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowserHongbaoActivity.class.getName(), hongbao.getComponent().getClassName());
        assertEquals(state.url("wap/redEnvelope/introduction?app=android"), hongbao.getStringExtra("url"));
    }

    @Test
    public void entryTilesGoWhereTheirTitleRoutes() throws Exception {
        TabMainActivity main = home("13800138000");
        row(main, R.id.entries, 0).performClick(); // 信息披露
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(state.url("wap/disclosure?app=android"), page.getStringExtra("url"));
        assertEquals("信息披露", page.getStringExtra("title"));
        // true is the default, so this passes only if tile 0 set is_need_token to false.
        assertFalse(page.getBooleanExtra("is_need_token", true));
        row(main, R.id.entries, 1).performClick(); // 安全保障, behind sign-in
        // Tile 1 loads its page with the token added in the same form as banner 1.
        assertEquals(state.url("wap/safety?app=android&token=" + UserInfoCache.getInstance().getToken() + "&app=android"), pageLoaded(main));
        row(main, R.id.entries, 2).performClick();
        assertEquals(AttornBuyActivity.class.getName(), started(main));
        row(main, R.id.entries, 3).performClick();
        assertEquals(RestreamCalendarActivity.class.getName(), started(main));
    }

    @Test
    public void transferTilesFollowTheTransferPackageAndGoodsTileOpensTheExchange() throws Exception {
        TabMainActivity main = home("13900139002");
        // For this user the first tile is 全部转让, so tile order differs from the lender's.
        assertEquals("全部转让", ((TextView) row(main, R.id.entries, 0).findViewById(R.id.tv_title_home_entry_item)).getText().toString());
        row(main, R.id.entries, 0).performClick();
        next(main, AttornCleanCompleteActivity.class); // an exchange package in transfer
        row(main, R.id.entries, 2).performClick(); // 好物换购
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(AttornBuyHomeActivity.class.getName(), goods.getComponent().getClassName());
        assertFalse(goods.getBooleanExtra("isRight", true));

        // Cancelling the package in the stub affects only later requests; the 委托转让 tap after it
        // switches the pager to page 1 and starts no screen.
        state.users.get("13900139002").getJSONObject("transfer").getJSONObject("package").put("status", "CANCEL");
        row(main, R.id.entries, 1).performClick(); // 委托转让
        ViewPager pager = main.findViewById(R.id.activity_tabmain_vpContainer);
        ApiStub.idleUntil(() -> pager.getCurrentItem() == 1);
        assertNull(started(main));
    }

    @Test
    public void aVisitorIsSentToSignInForPagesAndTilesThatNeedIt() throws Exception {
        TabMainActivity main = home(null);
        row(main, R.id.banners, 1).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        // Tiles 1 to 5 are tapped in turn; only tile 3, the calendar, opens without sign-in, while
        // e.g. tile 2 starts LoginActivity.
        for (int tile = 1; tile <= 5; tile++) {
            row(main, R.id.entries, tile).performClick();
            assertEquals(tile == 3 ? RestreamCalendarActivity.class.getName() : LoginActivity.class.getName(), started(main));
        }
        // Tile 0 opens its page in the browser for a visitor too.
        row(main, R.id.entries, 0).performClick();
        assertEquals(WebBrowserActivity.class.getName(), started(main));
    }

    @Test
    public void noticesPlatformDataAndNewsOpenTheirPages() throws Exception {
        TabMainActivity main = home("13800138000");
        ListView notices = main.findViewById(R.id.notices);
        // performItemClick makes the ListView handle a real item tap; position and id 0 pick the
        // first notice.
        notices.performItemClick(notices.getChildAt(0), 0, 0);
        Intent notice = shadowOf(main).getNextStartedActivity();
        assertEquals(state.url("wap/notice/detail?id=88&app=android"), notice.getStringExtra("url"));
        assertEquals("公告", notice.getStringExtra("title"));
        // The notice page gets a right title button that leads to the notice list.
        assertEquals("更多公告", notice.getStringExtra("title_right"));
        assertEquals(Urls.NOTICE_LIST_URL, notice.getStringExtra("title_right_url"));
        notices.performItemClick(notices.getChildAt(1), 1, 1); // a notice without a page
        assertNull(started(main));

        click(main, R.id.uadp_overview);
        Intent data = shadowOf(main).getNextStartedActivity();
        assertEquals("平台数据", data.getStringExtra("title"));
        assertEquals(state.url("wap/platform/data?app=android"), data.getStringExtra("url"));

        // Row 1 is the second news item; its title and page URL come from the stub.
        row(main, R.id.company_news_recycler, 1).performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals("平台荣获年度普惠金融创新奖", news.getStringExtra("title"));
        assertEquals(state.url("wap/news/302?app=android"), news.getStringExtra("url"));
    }

    @Test
    public void moreNewsPagesTheMediaReportsUntilThereAreNoMore() throws Exception {
        TabMainActivity main = home(null);
        click(main, R.id.company_news_more);
        HomeTrendActivity trends = next(main, HomeTrendActivity.class);
        assertEquals("企业动态", ((TextView) trends.findViewById(R.id.title)).getText().toString());
        RecyclerView list = trends.findViewById(R.id.lv);
        // The first page of media reports holds 10 rows.
        ApiStub.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling far past the end asks for the next page, which adds 2 rows for 12 in all.
        list.scrollBy(0, 100000);
        ApiStub.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        // A second scroll to the end finds nothing more: a toast shows and the count stays 12.
        list.scrollBy(0, 100000);
        toastSays("没有更多数据了！");
        assertEquals(12, list.getAdapter().getItemCount());

        // Back to the top so row 0 is bound; row takes any Activity, so it works on the trends
        // screen here.
        list.scrollToPosition(0);
        row(trends, R.id.lv, 0).performClick();
        Intent page = shadowOf(trends).getNextStartedActivity();
        assertEquals("媒体报道：供应链金融的新机遇", page.getStringExtra("title"));
        assertEquals(state.url("wap/media/401?app=android"), page.getStringExtra("url"));
        // Only the class name's suffix is checked here.
        assertTrue(page.getComponent().getClassName().endsWith("WebBrowserActivity"));
    }
}
