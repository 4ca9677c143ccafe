/*
 * Robolectric tests that follow and unfollow enterprises against the stub API server, checking
 * that the enterprise page, the followed list and the server's record of the seed user's concerns
 * agree. Each test starts from a reset stub state and a main screen signed in as the seed user.
 * followedList walks from the main tabs to the list. Shown texts are compared through
 * AppHost.texts, and the server side is read from state.users. The waiting and sign-in helpers
 * come from ShowEnterpriseTrendsFragmentTest.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import static com.teldalix.daokoudai.view.activity.enterprise.ShowEnterpriseTrendsFragmentTest.signedIn;
import static com.teldalix.daokoudai.view.activity.enterprise.ShowEnterpriseTrendsFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.home.MessageCenterActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStubState;

/** Following an enterprise from its page, and the followed list of the message center. */
@RunWith(RobolectricTestRunner.class)
public class MyFocusCompActivityTest {

    private ApiStubState state;
    private TabMainActivity main;

    @Before
    public void setUp() throws Exception {
        // The stub server's state outlives each test, so it is reset first; the follower counts
        // and concerns asserted below rely on its seed data.
        state = ApiStub.server().state();
        state.reset();
        // The user info cache is a singleton that outlives tests; its expiry is scheduled before
        // signing in anew.
        UserInfoCache.getInstance().scheduleExpiry();
        main = signedIn();
    }

    /** 我的 → 消息中心 → 企业消息 → the bar's right button. */
    private MyFocusCompActivity followedList() throws Exception {
        ((ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(3).performClick();
        // The message center button can only be clicked once the tab clicked just above has shown
        // its view, so this waits for it first.
        ApiStub.idleUntil(() -> main.findViewById(R.id.message_center).isShown());
        Screens.click(main, R.id.message_center);
        MessageCenterActivity center = Screens.next(main, MessageCenterActivity.class);
        ((TabLayout) center.findViewById(R.id.home_tabs)).getTabAt(1).select();
        // With tab index 1 selected just above, the bar's right button opens the followed list.
        center.findViewById(R.id.edu_action_btn_right).performClick();
        return Screens.next(center, MyFocusCompActivity.class);
    }

    /**
     * Text of the follow button, which the tests read to tell the followed state from the
     * unfollowed one.
     */
    private static String concern(EnterpriseActivity enterprise) {
        return ((TextView) enterprise.findViewById(R.id.txt_my_concern)).getText().toString();
    }

    @Test
    public void followOnTheEnterprisePageThenSearchAndUnfollowInTheList() throws Exception {
        EnterpriseActivity enterprise = EnterpriseActivityTest.open(main, "5001");
        // This enterprise starts unfollowed in the seed data.
        assertEquals("关注", concern(enterprise));
        Screens.click(enterprise, R.id.txt_my_concern);
        Screens.toastSays("关注成功，可在首页-消息中心-企业消息中查看关注企业的评级调整等信息");
        assertEquals("已关注", concern(enterprise));
        assertTrue(AppHost.texts(enterprise.findViewById(R.id.appbar)).contains("57人关注"));
        // The enterprise just followed (101) is appended after the one the user already followed
        // (102).
        assertEquals("[\"102\",\"101\"]", state.users.get("13800138000").getJSONArray("concerns").toString());

        MyFocusCompActivity list = followedList();
        View rows = list.findViewById(R.id.recycler_02_main);
        // Both followed enterprises must be listed, each with its follower count, before the
        // search runs.
        until(() -> AppHost.texts(rows).containsAll(Arrays.asList("中铁建材", "31人关注", "华能供应链", "57人关注")));
        ((SearchView) list.findViewById(R.id.search_ec_query)).setQuery(" 华能 ", true);
        // The query is submitted with spaces around it; narrowing to the single 华能供应链 row shows
        // the spaces do not stop the match.
        until(() -> AppHost.texts(rows).equals(Arrays.asList("华能供应链", "57人关注", "已关注")));

        ((ViewGroup) rows).getChildAt(0).findViewById(R.id.cb_fans).performClick();
        Screens.toastSays("已取消关注");
        // Unfollowing from the list lowers the count from 57 to 56 and flips the button, but the
        // row stays in the list.
        until(() -> AppHost.texts(rows).equals(Arrays.asList("华能供应链", "56人关注", "关注")));
        // Only 102 is left in the user's concerns on the server.
        assertEquals("[\"102\"]", state.users.get("13800138000").getJSONArray("concerns").toString());

        ((ViewGroup) rows).getChildAt(0).findViewById(R.id.company_concern).performClick();
        EnterpriseActivity again = Screens.next(list, EnterpriseActivity.class);
        until(() -> "华能供应链管理有限公司".equals(((TextView) again.findViewById(R.id.txt_activity_title)).getText().toString()));
        // The page opened again from the list shows the unfollow that was done in the list.
        assertEquals("关注", concern(again));
    }

    @Test
    public void unfollowOnThePageLeavesNothingFollowed() throws Exception {
        EnterpriseActivity enterprise = EnterpriseActivityTest.open(main, "5002");
        // This enterprise starts already followed in the seed data.
        assertEquals("已关注", concern(enterprise));
        Screens.click(enterprise, R.id.txt_my_concern);
        Screens.toastSays("已取消关注");
        // Unlike the follow above, the button text is waited for here instead of being asserted
        // right after the toast.
        until(() -> "关注".equals(concern(enterprise)));
        assertTrue(AppHost.texts(enterprise.findViewById(R.id.appbar)).contains("30人关注"));

        MyFocusCompActivity list = followedList();
        View rows = list.findViewById(R.id.recycler_02_main);
        // With the only follow removed, the list shows just its empty-state text.
        until(() -> AppHost.texts(rows).equals(Arrays.asList("暂无关注的企业")));
    }
}
