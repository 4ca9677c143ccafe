/*
 * Robolectric tests for the enterprises page (index 1) of the enterprise tab, signed in as the
 * seed user. The label strip filters the logo grid, and the search view swaps the grid for a
 * result list. Tapping a result, a logo or the video thumbnail opens the matching screen. setUp
 * waits until 海信商贸 is shown, so each test starts from the full, unfiltered grid. Checks read the
 * shown texts and the intent extras of the screens started.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import static com.teldalix.daokoudai.view.activity.enterprise.ShowEnterpriseTrendsFragmentTest.enterprisePage;
import static com.teldalix.daokoudai.view.activity.enterprise.ShowEnterpriseTrendsFragmentTest.signedIn;
import static com.teldalix.daokoudai.view.activity.enterprise.ShowEnterpriseTrendsFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.VideoActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStubState;

/** The 平台 page of the 核心企业 tab: the enterprises, the label filter, the name search, the video. */
@RunWith(RobolectricTestRunner.class)
public class ShowEnterprisePlatformFragmentTest {

    private ApiStubState state;
    private TabMainActivity main;
    private View page;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        main = signedIn();
        page = enterprisePage(main, 1);
        // Waiting for 海信商贸 ensures the unfiltered enterprise data has arrived before any label is
        // clicked.
        ApiStub.idleUntil(() -> AppHost.texts(page).contains("海信商贸"));
    }

    /**
     * Texts currently shown anywhere on the page, used for the checks below.
     */
    private List<String> texts() {
        return AppHost.texts(page);
    }

    @Test
    public void labelFilterNameSearchAndVideo() throws Exception {
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("全部", "央企", "能源", "基建", "上市公司",
                "华能供应链", "中铁建材", "海信商贸")));
        ((ViewGroup) page.findViewById(R.id.vf_labels)).getChildAt(1).performClick(); // 央企
        // Label 1 drops 海信商贸 and keeps the other two enterprises.
        until(() -> !texts().contains("海信商贸"));
        assertTrue(texts().containsAll(Arrays.asList("华能供应链", "中铁建材")));

        ((SearchView) page.findViewById(R.id.vf_searchview)).setQuery("中铁", false);
        // The query is set with submit false, so the results come from typing alone.
        SimpleRecyclerView results = page.findViewById(R.id.vf_recyclerView);
        // The result list must be shown, not just filled, and hold only the match.
        until(() -> results.isShown() && AppHost.texts(results).equals(Arrays.asList("中铁建材")));
        results.getChildAt(0).performClick();
        EnterpriseActivity enterprise = Screens.next(main, EnterpriseActivity.class);
        // Opening 中铁建材 passes id 102 in the intent.
        assertEquals("102", enterprise.getIntent().getStringExtra("PARAM_ID"));
        // The result list is hidden once a result has been opened.
        assertFalse(results.isShown());

        page.findViewById(R.id.iv_thumb).performClick();
        VideoActivity video = Screens.next(main, VideoActivity.class);
        // The thumbnail passes the platform video's URL to the player.
        assertEquals(state.url("static/platform_video.mp4"), video.getIntent().getStringExtra("videoUrl"));
    }

    @Test
    public void aLogoOpensItsEnterpriseAndASearchWithoutMatchShowsNoData() throws Exception {
        ((ViewGroup) page.findViewById(R.id.vf_labels)).getChildAt(4).performClick(); // 上市公司
        until(() -> !texts().contains("华能供应链"));
        // The first page of the paged grid; under label 4, its first item's logo opens enterprise
        // 103.
        ViewGroup grid = (ViewGroup) ((ViewGroup) page.findViewById(R.id.vf_paged_recycler)).getChildAt(0);
        grid.findViewById(R.id.item).findViewById(R.id.imageView_logo).performClick();
        assertEquals("103", Screens.next(main, EnterpriseActivity.class).getIntent().getStringExtra("PARAM_ID"));

        SearchView search = page.findViewById(R.id.vf_searchview);
        search.setQuery("万科", false);
        // A query with no match shows the empty-data text in the result list.
        until(() -> AppHost.texts(page.findViewById(R.id.vf_recyclerView)).equals(Arrays.asList("暂无数据")));
        search.setQuery("", false);
        // Clearing the query brings the logo grid back and hides the result list.
        assertTrue(page.findViewById(R.id.vf_paged_logogrid).isShown());
        assertFalse(page.findViewById(R.id.vf_recyclerView).isShown());
    }
}
