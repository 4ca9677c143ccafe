/*
 * Shows a tabbed list of the user's investment records, with one InvestEntryFragment page per tab,
 * each page built with a numeric argument. The boolean "overdueTab" intent extra is read in
 * initViews before setupViewPager runs, and it decides whether a fourth page and a fourth tab
 * label are added. Pages and labels are added in the same order, so tab i shows page i. The action
 * bar's right button logs an analytics event and opens InvestCompanyPercentActivity, and the left
 * button closes the screen.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.view.activity.invest.InvestCompanyPercentActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.tab.TabPagerAdapter;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.tab.TabTextLineGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InvestRecordActivity extends AppBaseActivity {

    private NViewPager viewPager;

    private TabTextLineGroup tabGroup;

    private TabPagerAdapter pagerAdapter;

    public List<Fragment> fragments;

    private boolean overdueTab;

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_invest_record);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Must be read before setupViewPager, because both the fragment list and the tab labels
        // branch on it; when the extra is absent it defaults to false and only three tabs appear.
        overdueTab = getIntent().getBooleanExtra("overdueTab", false);
        setupViewPager();
        setupRightButton();
    }

    /**
     * Reports the click to VdsAgent first; only btn_left is handled, by finishing the activity,
     * and clicks from any other id do nothing.
     */
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }

    private void setupRightButton() {
        final ActionBar actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar);
        TextView btnRight = actionBar.getBtnRight();
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        btnRight.setTextColor(getResources().getColor(R.color.blue_text));
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The analytics event is logged before the new activity starts, so each tap
                // records one event.
                MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_INVEST_PROPORTION);
                startActivity(new Intent(activity, InvestCompanyPercentActivity.class));
            }
        });
    }

    private void setupViewPager() {
        // set pager adapter
        fragments = new ArrayList<>();
        // Page order must match the label arrays below: 0, 2 and 3 map to the first three labels,
        // and 9 to the fourth when overdueTab is set.
        fragments.add(InvestEntryFragment.newInstance(0));
        fragments.add(InvestEntryFragment.newInstance(2));
        fragments.add(InvestEntryFragment.newInstance(3));
        if (overdueTab) {
            fragments.add(InvestEntryFragment.newInstance(9));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager = (NViewPager) ViewFinder.findViewCached(getContentView(), R.id.pager_header);
        viewPager.setPagingEnabled(true);
        // The limit of 4 is never less than the page count (3 or 4), so every page is asked to
        // stay alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);

        // set tab group
        tabGroup = (TabTextLineGroup) ViewFinder.findViewCached(getContentView(), R.id.tab_group);
        tabGroup.setLayoutId(R.layout.tab_text_red_bg);
        if (overdueTab) {
            tabGroup.setText(new String[]{"全部", "还款中", "还款完成", "逾期中"});
        } else {
            tabGroup.setText(new String[]{"全部", "还款中", "还款完成"});
        }
        // Bound last, after the pager already has its adapter and the group has its labels.
        tabGroup.setViewPager(viewPager);
    }
}
