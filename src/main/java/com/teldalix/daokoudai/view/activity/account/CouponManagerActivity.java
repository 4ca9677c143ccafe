/*
 * Hosts three coupon tabs — cash coupons, rate-increase coupons and redemption codes — in an
 * NViewPager bound to a TabLayout. initPreferences builds the fragments before the tabs, because
 * the pager adapter reads the fragments list. getTabLayout lets CouponCashFragment retitle the
 * first tab with its unused count. The invite button logs an analytics event and opens the invite
 * page in WebBrowserActivity.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CouponManagerActivity extends AppBaseActivity {

    /**
     * The order here fixes each page's index, matching the titles array; CouponCashFragment relies
     * on being index 0.
     */
    public List<Fragment> fragments;
    private TabLayout tabLayout;

    private void initFragments() {
        fragments = new ArrayList<>();
        CouponCashFragment f = CouponCashFragment.newInstance();
        fragments.add(f);

        JiaXiFragment f2 = JiaXiFragment.newInstance();
        fragments.add(f2);

        CouponRedemptionFragment f3 = CouponRedemptionFragment.newInstance();
        fragments.add(f3);
    }

    private void initTabs() {

        final String[] titles = {"现金券", "加息券", "兑换码"};

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter returns the pre-built instances rather than creating fragments on
                // demand.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are indexed in parallel with fragments, so both lists must change
                // together.
                return titles[position];
            }

        };

        NViewPager pager = (NViewPager) ViewFinder.findViewCached(getContentView(), R.id.view_pager);

        pager.setPagingEnabled(true);
        // A limit of 2 keeps all three pages alive, because the current page plus two neighbours
        // covers them all.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);

        tabLayout = ViewFinder.findView(getContentView(), R.id.tabs);
        TabLayout.Tab cash = this.tabLayout.newTab();
        cash.setText("现金券");
        tabLayout.addTab(cash);

        TabLayout.Tab jiaxi = this.tabLayout.newTab();
        jiaxi.setText("加息券");
        tabLayout.addTab(jiaxi);

        TabLayout.Tab redemp = this.tabLayout.newTab();
        redemp.setText("兑换码");
        tabLayout.addTab(redemp);

        // setupWithViewPager repopulates the tabs from the adapter's page titles, so the displayed
        // labels come from the titles array.
        tabLayout.setupWithViewPager(pager);


    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_coupon_manager);
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();

        // initFragments must come first, since the adapter built in initTabs reads fragments.
        initFragments();
        initTabs();

        Button invitation = ViewFinder.findView(getContentView(), R.id.invitation);
        invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Records the invite click with Umeng analytics before opening the page.
                MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_COUPON_INVITE);

                Intent intent = new Intent(activity, WebBrowserActivity.class);
                // The invite URL is Urls.WAP_BASE plus the invite path; the other extras are flags
                // read by WebBrowserActivity.
                intent.putExtra("url", Urls.WAP_BASE + "invite/invite");
                intent.putExtra("title", "邀请好友");
                intent.putExtra("is_need_token", true);
                intent.putExtra("is_back_to_finish", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns null until initTabs has run in initPreferences.
     */
    public TabLayout getTabLayout(){
        return tabLayout;
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

}
