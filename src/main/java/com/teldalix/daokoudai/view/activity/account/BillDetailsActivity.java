/*
 * Shows one month's bill: a title with the month number, then ten tabbed pages of fund records
 * that all share one date range. The bill time is read from the intent extra time in setupDefaults
 * and kept across recreation through saveState and restoreState. initEvents turns it into start
 * and end strings that are passed to each RestreamDetailEntryFragment.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BillDetailsActivity extends AppBaseActivity {

    /**
     * The date-time string from which the title and the date range are both derived.
     */
    private String billTime;
    private ViewPager viewPager;

    /**
     * Parses billTime with DateUtils and shows its month number followed by 月账单; month 5, for
     * example, gives 5月账单.
     */
    private void showTitle() {
        TextView billTimeView = ((TextView) findViewById(R.id.txt_device_title));
        long time = DateUtils.parseDateTime(billTime);
        int month = DateUtils.getMonth(time);
        billTimeView.setText(month + "月账单");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Uses the same key as saveState, so a recreated screen gets back the bill time it had.
        billTime = savedInstanceState.getString("time");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString("time", billTime);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        billTime = getIntent().getStringExtra("time");
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_bill_details);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        showTitle();

        // In this pattern the digits and colons are literal text, so the start string is
        // billTime's calendar day with the time fixed at midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        String startDate = sdf.format(DateUtils.parseDateTime(billTime));
        // The range ends on the last day of billTime's month, as returned by getMonthEndDate, at
        // the day's final second.
        String endDate = DateUtils.getMonthEndDate(DateUtils.parseDateTime(billTime)) + " 23:59:59";

        viewPager = (ViewPager) ViewFinder.findView(getContentView(), R.id.view_pager);
        TabLayout tab = (TabLayout) ViewFinder.findView(getContentView(), R.id.tab);
        final List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("充值");
        titles.add("提现");
        titles.add("出借");
        titles.add("回收本金");
        titles.add("回收利息");
        titles.add("转让");
        titles.add("余额收益");
        titles.add("奖励");
        titles.add("其他");
        final List<Fragment> fragments = new ArrayList<>();
        // Every page receives the same range and a false last argument. Type codes are paired with
        // titles by index and are not in sequence; for example, 余额收益 gets 6 and 转让 gets 9.
        fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(0, startDate, endDate, false));
        fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(1, startDate, endDate, false));
        fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(2, startDate, endDate, false));
        fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(3, startDate, endDate, false));
        fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(4, startDate, endDate, false));
        fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(5, startDate, endDate, false));
        fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(9, startDate, endDate, false));
        fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(6, startDate, endDate, false));
        fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(7, startDate, endDate, false));
        fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(8, startDate, endDate, false));

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
                return titles.get(position);
            }
        };

        // Keeps one page alive on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);

        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayout.Tab tab0 = tab.newTab();
        tab0.setText(titles.get(0));
        tab.addTab(tab0);
        TabLayout.Tab tab1 = tab.newTab();
        tab1.setText(titles.get(1));
        tab.addTab(tab1);
        TabLayout.Tab tab2 = tab.newTab();
        tab2.setText(titles.get(2));
        tab.addTab(tab2);
        TabLayout.Tab tab3 = tab.newTab();
        tab3.setText(titles.get(3));
        tab.addTab(tab3);
        TabLayout.Tab tab4 = tab.newTab();
        tab4.setText(titles.get(4));
        tab.addTab(tab4);
        TabLayout.Tab tab5 = tab.newTab();
        tab5.setText(titles.get(5));
        tab.addTab(tab5);
        TabLayout.Tab tab9 = tab.newTab();
        tab9.setText(titles.get(9));
        tab.addTab(tab9);
        TabLayout.Tab tab6 = tab.newTab();
        tab6.setText(titles.get(6));
        tab.addTab(tab6);
        TabLayout.Tab tab7 = tab.newTab();
        tab7.setText(titles.get(7));
        tab.addTab(tab7);
        TabLayout.Tab tab8 = tab.newTab();
        tab8.setText(titles.get(8));
        tab.addTab(tab8);

        // Links tabs and pager, so moving either one moves the other, with labels taken from
        // getPageTitle.
        tab.setupWithViewPager(viewPager);
    }

    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.btn_back_gray) {
            finish();
        }
    }
}
