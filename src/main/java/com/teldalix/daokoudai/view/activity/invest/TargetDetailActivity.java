/*
 * Hosts a project's detail pages in a ViewPager and chooses between a six-tab layout and a reduced
 * four-page layout from the isXW intent extra. The start and startXw methods put the extras that
 * initViews reads into projectNo, itemPosition and isXw. Child fragments read the public projectNo
 * and isXw fields by casting their host, so those fields act as state shared with the pages.
 * initViews builds the pager and its adapter, and initAdapter then jumps to the requested page, so
 * viewPager must exist by that point.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;

import java.util.ArrayList;

public class TargetDetailActivity extends AppBaseActivity {

    /**
     * Read by the child fragments through a cast of their host, so it must stay public and be set
     * from the intent before they load.
     */
    public String projectNo;
    /**
     * Index of the page to open first. It counts positions in whichever list was built, so 4 is
     * the post-loan page in full mode but lies past the end of the four-page Xw list.
     */
    private int itemPosition;
    private NViewPager viewPager;
    /**
     * Chooses between the six-tab and four-page layouts; fragments also read it, e.g.
     * TargetDebtInfoFragment relabels its headings when it is true.
     */
    public boolean isXw;

    /**
     * Opens the full six-tab view; the extra keys must match the ones read in initViews.
     */
    public static void start(Activity activity, String projectNo, int itemPosition) {
        Intent intent = new Intent(activity, TargetDetailActivity.class);
        intent.putExtra("projectNo", projectNo);
        intent.putExtra("itemPosition", itemPosition);
        activity.startActivity(intent);
    }

    /**
     * Same as start but adds the isXW extra, which selects the reduced four-page view. The key's
     * capitalisation differs from the field name and must match initViews.
     */
    public static void startXw(Activity activity, String projectNo, int itemPosition) {
        Intent intent = new Intent(activity, TargetDetailActivity.class);
        intent.putExtra("projectNo", projectNo);
        intent.putExtra("itemPosition", itemPosition);
        intent.putExtra("isXW", true);
        activity.startActivity(intent);
    }

    private void initTabs() {
        // Titles are paired by index with the fragments list below through getPageTitle and
        // onPageSelected, so both lists must keep the same order and length.
        final String tabTitles[] = {
                "项目说明",
                "融资方信息",
                "增信措施",
                "出借记录",
                "贷后管理",
                "风险提示",
        };
        TabLayout tabLayout = (TabLayout) ViewFinder.findView(getContentView(), R.id.tb_tab_host);
        viewPager = (NViewPager) ViewFinder.findView(getContentView(), R.id.vp_vpview);

        // Scrollable mode lets the six titles scroll sideways instead of being squeezed into the
        // strip width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        final ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new TargetIntroduceFragment());
        fragments.add(new TargetFinanceInfoFragment());
        fragments.add(TargetRiskInfoFragment.newInstance());
        fragments.add(TargetInvestRecordFragment.newInstance());
        fragments.add(new TargetDebtInfoFragment());
        fragments.add(new RiskRemindFragment());

        // The adapter returns the instances already created in the list rather than building a new
        // fragment per position.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int arg0) {
                return fragments.get(arg0);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(true);
        // Links the tabs to the pager, so tab labels come from getPageTitle and tapping a tab
        // changes the page.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the selected page's title into the action bar.
                ActionBar actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar);
                actionBar.setTitle(tabTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initXwTabs() {
        final String tabTitles[] = {
                "项目说明",
                "出借记录",
                "贷后管理",
                "风险提示",
        };
        TabLayout tabLayout = (TabLayout) ViewFinder.findView(getContentView(), R.id.tb_tab_host);
        // In this mode the tab strip is hidden and swiping is turned off below, so the page
        // changes only through setCurrentItem, e.g. to itemPosition in initAdapter.
        tabLayout.setVisibility(View.GONE);
        viewPager = (NViewPager) ViewFinder.findView(getContentView(), R.id.vp_vpview);


        final ArrayList<Fragment> fragments = new ArrayList<>();
        // This list uses ArticalIntroduceFragment for the introduction page, where the full list
        // uses TargetIntroduceFragment.
        fragments.add(new ArticalIntroduceFragment());
        fragments.add(TargetInvestRecordFragment.newInstance());
        fragments.add(new TargetDebtInfoFragment());
        fragments.add(new RiskRemindFragment());

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int arg0) {
                return fragments.get(arg0);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };

        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ActionBar actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar);
                actionBar.setTitle(tabTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be set before initTabs or initXwTabs look up the tab host and pager.
        setContentView(R.layout.activity_target_detail);
        projectNo = getIntent().getStringExtra("projectNo");
        itemPosition = getIntent().getIntExtra("itemPosition", 0);
        // Defaults to false when the extra is absent, as it is when the screen is opened through
        // start.
        isXw = getIntent().getBooleanExtra("isXW", false);
        if (isXw) {
            initXwTabs();
        } else {

            initTabs();
        }
    }

    @Override
    protected void initAdapter() {
        // Depends on initViews having built viewPager and its adapter; ViewPager clamps an index
        // past the last page to the last page.
        super.initAdapter();
        viewPager.setCurrentItem(itemPosition);
    }

    @Instrumented
    public void onClick(View v) {
        // The click is reported to the analytics agent first. Only the action bar back button is
        // handled, and it closes the screen.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.action_bar_back) {
            finish();
        }
    }

}
