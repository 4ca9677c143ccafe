/*
 * Hosts three transfer-project lists (transferable, in transfer, finished) as fragments in a
 * swipeable pager with matching tabs, plus an action-bar button that opens the transfer rules.
 * start() opens it for a result and passes a flag in the "param" extra; when true, the pager opens
 * on the second tab. setCurrentPage lets other code switch tabs once initAdapter has built the
 * pager.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.view.activity.invest.AttornRulesActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;

import java.util.ArrayList;
import java.util.List;

public class AttornProjectActivity extends AppBaseActivity {

    private NViewPager viewPager;

    /**
     * Public list; the pager adapter reads pages and the page count from it.
     */
    public List<Fragment> fragments;

    private boolean showTransferTab;

    private void initRightButton() {
        ActionBar actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar);
        TextView rightButton = actionBar.getBtnRight();
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        rightButton.setTextColor(getResources().getColor(R.color.activity_color));
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // 打开转让相关的规则说明页面
                startActivity(new Intent(activity, AttornRulesActivity.class));
            }
        });
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(AttornProjectFragment.newInstance());
        fragments.add(AttorningProjectFragment.newInstance());
        fragments.add(AttornFinishProjectFragment.newInstance());
        // Titles are indexed by the same position as fragments, so both must keep the same length
        // or getPageTitle goes out of bounds.
        final String[] titles = {"可转让", "转让中", "转让结束"};
        FragmentPagerAdapter mMyAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        viewPager = (NViewPager) ViewFinder.findViewCached(getContentView(), R.id.pager);
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(mMyAdapter);
        // The page is selected before setupWithViewPager, so the tabs start on the page already
        // selected.
        if (showTransferTab) {
            viewPager.setCurrentItem(1);
        }
        TabLayout tabLayout = (TabLayout) ViewFinder.findViewCached(getContentView(), R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_atrron_project);
        showTransferTab = getIntent().getBooleanExtra("param", false);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        initViewPager();
        initRightButton();
    }

    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * The flag travels as the "param" extra, which initViews reads into showTransferTab.
     */
    public static void start(Activity activity, boolean showTransferTab, int requestCode) {
        Intent intent = new Intent(activity, AttornProjectActivity.class);
        intent.putExtra("param", showTransferTab);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * viewPager is only set in initAdapter, so this works only after that has run.
     */
    public void setCurrentPage(int item) {
        viewPager.setCurrentItem(item);
    }
}
