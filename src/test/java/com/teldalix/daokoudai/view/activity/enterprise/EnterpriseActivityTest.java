/*
 * Tests the enterprise page opened by tapping a news item's logo on the main tabs, using page,
 * row, sign-in and wait helpers from ShowEnterpriseTrendsFragmentTest. open() waits for the title
 * to load. tab() taps a tab and waits until that tab's fragment view shows an expected text. A
 * signed-in user sees the header figures, three tabs, notices, ratings, lending, own notices and
 * sharing. A guest sees no lending and no own notices, is sent to sign-in on follow, and is asked
 * for storage permission on share.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import static com.teldalix.daokoudai.view.activity.enterprise.ShowEnterpriseTrendsFragmentTest.enterprisePage;
import static com.teldalix.daokoudai.view.activity.enterprise.ShowEnterpriseTrendsFragmentTest.row;
import static com.teldalix.daokoudai.view.activity.enterprise.ShowEnterpriseTrendsFragmentTest.signedIn;
import static com.teldalix.daokoudai.view.activity.enterprise.ShowEnterpriseTrendsFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.tool.control.permission.PermissionActivity;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserUdeskActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestCompanyPercentActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiStubState;

/** An enterprise's page, opened from the news, with its tabs, notices, ratings, my lending and sharing. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseActivityTest {

    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    /** Taps the logo of a news item on the 核心企业 tab and gives the enterprise page it opens, loaded. */
    static EnterpriseActivity open(TabMainActivity main, String newsId) throws Exception {
        row(enterprisePage(main, 0), newsId).findViewById(R.id.imageView_logo).performClick();
        EnterpriseActivity enterprise = Screens.next(main, EnterpriseActivity.class);
        TextView title = enterprise.findViewById(R.id.txt_activity_title);
        // The title is filled from the server, so an empty title means the page has not loaded
        // yet.
        ApiStub.idleUntil(() -> title.getText().length() > 0);
        return enterprise;
    }

    private static List<String> tab(EnterpriseActivity enterprise, int index, String shown) throws Exception {
        ((ViewGroup) enterprise.findViewById(R.id.main_tabs)).getChildAt(index).performClick();
        // fragments is indexed like the tab strip, so the index of the tapped tab picks the
        // fragment whose view is searched.
        View page = enterprise.fragments.get(index).getView();
        // Tab data arrives after the tap, so the wait ends only when the expected text appears in
        // that tab.
        until(() -> AppHost.texts(page).contains(shown));
        return AppHost.texts(page);
    }

    @Test
    public void profileTabsNoticesRatingsLendingAndShare() throws Exception {
        TabMainActivity main = signedIn();
        EnterpriseActivity enterprise = open(main, "5001");
        List<String> head = AppHost.texts(enterprise.findViewById(R.id.appbar));
        assertTrue(head.toString(), head.containsAll(Arrays.asList("华能供应链管理有限公司", "关注", "56人关注",
                "2024年一季度经营公告", "1260.50元", "5.00万元", "0.2%")));

        assertTrue(tab(enterprise, 1, "王建国").containsAll(Arrays.asList("北京市西城区复兴门内大街6号", "2015-03-18~2045-03-17")));
        List<String> news = tab(enterprise, 0, "华能供应链一季度完成电煤保供任务，应收账款周转天数同比下降8天。");
        // The news tab lists only this enterprise's items, not the other enterprise's.
        assertFalse(news.contains("中铁建材"));
        assertTrue(tab(enterprise, 2, "342").containsAll(Arrays.asList("数据更新至2024-05-06", "100%", "2310")));

        Screens.click(enterprise, R.id.btn_announce);
        AnnounceSingleActivity notices = Screens.next(enterprise, AnnounceSingleActivity.class);
        View list = notices.findViewById(R.id.recyclerView);
        until(() -> AppHost.texts(list).contains("华能供应链2023年度信用评级报告"));
        ((ViewGroup) list).getChildAt(0).performClick();
        // Tapping the first notice opens its wap page, with app=android added, in the browser
        // variant.
        assertEquals(state.url("wap/notice/1101?app=android"),
                Screens.next(notices, WebBrowserUdeskActivity.class).getIntent().getStringExtra("url"));

        Screens.click(enterprise, R.id.layout_rate);
        EnterpriseRateActivity rates = Screens.next(enterprise, EnterpriseRateActivity.class);
        View rateList = rates.findViewById(R.id.recycler_02_main_list);
        until(() -> AppHost.texts(rateList).containsAll(Arrays.asList("上调至", "应收账款周转加快，上调评级", "初始评级")));

        Screens.click(enterprise, R.id.txt_invest_title);
        Intent lending = shadowOf(enterprise).getNextStartedActivity();
        assertEquals(InvestCompanyPercentActivity.class.getName(), lending.getComponent().getClassName());
        // The lending link passes this page's enterprise id, 101, as a long extra; 0 is only the
        // fallback when the extra is missing.
        assertEquals(101L, lending.getLongExtra("enterpriseId", 0));

        Screens.click(enterprise, R.id.btn_my_announce);
        // Own notices open in the plain browser at a URL under this enterprise's id.
        assertTrue(Screens.next(enterprise, WebBrowserActivity.class).getIntent().getStringExtra("url")
                .startsWith(state.url("wap/enterprise/101/notice")));

        // Both storage permissions are granted first, so share goes straight to the share screen
        // without the permission request the guest test meets.
        shadowOf(enterprise.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Screens.click(enterprise, R.id.btn_share);
        Screens.next(enterprise, EnterpriseShareActivity.class);
        // Once the share screen is opened, the page's share button is no longer shown.
        assertFalse(enterprise.findViewById(R.id.btn_share).isShown());
    }

    @Test
    public void aGuestSeesNoLendingFollowingAsksToSignInAndShareAsksForStorage() throws Exception {
        // A guest opens the page from main tabs built without signing in.
        EnterpriseActivity enterprise = open(Robolectric.buildActivity(TabMainActivity.class).setup().get(), "5002");
        assertEquals("中铁建材集团有限公司", ((TextView) enterprise.findViewById(R.id.txt_activity_title)).getText().toString());
        assertFalse(enterprise.findViewById(R.id.layout_invest).isShown());
        assertFalse(enterprise.findViewById(R.id.btn_my_announce).isShown());
        // For this enterprise the third tab holds only its empty-data text, so exactly one text is
        // found.
        assertEquals(1, tab(enterprise, 2, "暂无承付数据").size());

        Screens.click(enterprise, R.id.txt_my_concern);
        // Following needs a session, so a guest is sent to the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(enterprise).getNextStartedActivity().getComponent().getClassName());

        Screens.click(enterprise, R.id.btn_share);
        Intent ask = shadowOf(enterprise).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Result code 31 from the permission screen leads to the missing-permission toast, so no
        // share screen opens.
        shadowOf(enterprise).receiveResult(ask, 31, null);
        assertEquals("当前应用缺少必要权限，请去设置中打开权限！", ShadowToast.getTextOfLatestToast());
    }
}
