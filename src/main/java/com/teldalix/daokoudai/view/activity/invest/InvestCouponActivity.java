/*
 * Coupon picker for an investment: a two-tab pager holding InvestCouponFragment pages built with
 * flags 0 and 1, titled 可用 (usable) and 不可用 (not usable). initPreferences sets up the action bar,
 * then the fragments, then the pager. That order matters because the pager's adapter is built from
 * the fragments list.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.support.v4.app.Fragment;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.tab.TabPagerAdapter;
import com.teldalix.daokoudai.view.widget.tab.TabTextLineGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资选择优惠券
 */

public class InvestCouponActivity extends AppBaseActivity {

    /**
     * Filled by initFragments. Its order matches the tab titles, with index 0 as the usable page.
     */
    public List<Fragment> fragments;

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) ViewFinder.findViewCached(
                getContentView(), R.id.action_bar);
        actionBar.setTitle("选择优惠券");
        // The right button reads 不使用 (don't use). onClick closes the screen for it just as for the
        // back button, and neither path sets a result.
        actionBar.getBtnRight().setText("不使用");
        actionBar.getBtnRight().setTextColor(
                activity.getResources().getColor(R.color.flat_theme_icon_enabled_color));
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(InvestCouponFragment.newInstance(0));
        fragments.add(InvestCouponFragment.newInstance(1));
    }

    private void initViewPager() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        NViewPager viewPager = (NViewPager) ViewFinder
                .findViewCached(getContentView(), R.id.base_vp_content);
        viewPager.setPagingEnabled(true);
        // With only two pages, a limit of one keeps the other page alive while either one is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);

        TabTextLineGroup tabGroup = (TabTextLineGroup) ViewFinder.findViewCached(
                getContentView(), R.id.base_tabs);
        tabGroup.setLayoutId(R.layout.line_tab_with_text);
        tabGroup.setText(new String[]{"可用", "不可用"});
        tabGroup.setViewPager(viewPager);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_invest_coupon);
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();

        initActionBar();
        initFragments();
        initViewPager();
    }

    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.action_left_btn:
                finish();
                break;
            case R.id.action_right_btn:
                finish();
                break;
        }
    }
}
