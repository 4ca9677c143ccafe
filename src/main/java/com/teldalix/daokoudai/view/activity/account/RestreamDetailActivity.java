/*
 * Shows a tabbed list of records for one day, one month or one year, chosen by the intent extras.
 * setupDefaults turns the extras into a title and an inclusive yyyy-MM-dd start and end, and
 * setupTabs then builds one RestreamDetailEntryFragment per tab with that range. When opened from
 * the calendar it shows four tabs in fixed mode; otherwise it shows seven tabs in scrollable mode.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.tab.TabPagerAdapter;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RestreamDetailActivity extends AppBaseActivity {

    private NViewPager viewPager;
    public List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;

    private boolean isMonth;
    /**
     * java.sql.Date, built from the millisecond extra and formatted like any java.util.Date.
     */
    private Date date;
    private boolean isFromCalendar;
    /**
     * Inclusive range bounds in yyyy-MM-dd, passed unchanged to every fragment.
     */
    private String startDate;
    private String endDate;
    private boolean isYear;
    private String title;

    private TabLayout tabLayout;

    /**
     * Sets startDate and endDate to the first and last day of date's month; for a 30-day month
     * they end in -01 and -30.
     */
    private void computeMonthRange(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The deprecated constructor takes years since 1900 and a zero-based month, which is
        // exactly what getYear and getMonth return.
        Date start = new Date(date.getYear(), date.getMonth(), 1);
        Date last = new Date(date.getYear(), date.getMonth(), maxDay);

        SimpleDateFormat simpDate = new SimpleDateFormat("yyyy-MM-dd");
        startDate = simpDate.format(start);
        endDate = simpDate.format(last);
    }

    private void setupTabs() {
        fragments = new ArrayList<>();
        // Both tab sets share the record types 5, 4 and 3; only the first fragment's type differs
        // between them.
        if (isFromCalendar) {
            fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(11, startDate, endDate, true));
            fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(5, startDate, endDate, true));
            fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(4, startDate, endDate, true));
            fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(3, startDate, endDate, true));
        } else {
            fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(10, startDate, endDate, true));
            fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(5, startDate, endDate, true));
            fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(4, startDate, endDate, true));
            fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(3, startDate, endDate, true));
            fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(1, startDate, endDate, true));
            fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(2, startDate, endDate, true));
            fragments.add(RestreamDetailEntryFragment.newInstanceWithDates(7, startDate, endDate, true));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager = (NViewPager) ViewFinder.findViewCached(getContentView(), R.id.viewpager);
        viewPager.setPagingEnabled(true);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) ViewFinder.findViewCached(getContentView(), R.id.tabs);
        final String[] tabTitles;
        String[] tabTitlesB = new String[]{
                "全部", "回收利息", "回收本金", "出借", "充值", "提现", "奖励"
        };
        String[] tabTitlesA = new String[]{
                "全部", "回收利息", "回收本金", "出借"
        };
        if (isFromCalendar) {
            tabTitles = tabTitlesA;
        } else {
            tabTitles = tabTitlesB;
        }
        // Page titles are looked up by position in tabTitles, so tabTitles must have as many
        // entries as fragments.
        FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
                return tabTitles[position];
            }
        };

        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(mPagerAdapter);
        if(isFromCalendar){
            // 固定模式
            tabLayout.setTabMode(1);
        }else{
            // 可滚动模式
            tabLayout.setTabMode(0);
        }
        if (isFromCalendar) {
            TabLayout.Tab t1 = tabLayout.newTab();
            t1.setText(tabTitlesA[0]);
            tabLayout.addTab(t1);

            TabLayout.Tab t2 = tabLayout.newTab();
            t2.setText(tabTitlesA[1]);
            tabLayout.addTab(t2);

            TabLayout.Tab t3 = tabLayout.newTab();
            t3.setText(tabTitlesA[2]);
            tabLayout.addTab(t3);

            TabLayout.Tab t4 = tabLayout.newTab();
            t4.setText(tabTitlesA[3]);
            tabLayout.addTab(t4);
        } else {
            TabLayout.Tab t1 = tabLayout.newTab();
            t1.setText(tabTitlesB[0]);
            tabLayout.addTab(t1);

            TabLayout.Tab t2 = tabLayout.newTab();
            t2.setText(tabTitlesB[1]);
            tabLayout.addTab(t2);

            TabLayout.Tab t3 = tabLayout.newTab();
            t3.setText(tabTitlesB[2]);
            tabLayout.addTab(t3);

            TabLayout.Tab t4 = tabLayout.newTab();
            t4.setText(tabTitlesB[3]);
            tabLayout.addTab(t4);

            TabLayout.Tab t5 = tabLayout.newTab();
            t5.setText(tabTitlesB[4]);
            tabLayout.addTab(t5);

            TabLayout.Tab t6 = tabLayout.newTab();
            t6.setText(tabTitlesB[5]);
            tabLayout.addTab(t6);

            TabLayout.Tab t7 = tabLayout.newTab();
            t7.setText(tabTitlesB[6]);
            tabLayout.addTab(t7);
        }

        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the titles shown
        // come from mPagerAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // The calendar screen sends is_month, mdate and is_from_cal; is_year defaults to false
        // when absent.
        isMonth = getIntent().getBooleanExtra("is_month", false);
        // A missing mdate gives time 0.
        long dTime = getIntent().getLongExtra("mdate", 0);
        isYear = getIntent().getBooleanExtra("is_year", false);
        isFromCalendar = getIntent().getBooleanExtra("is_from_cal", false);

        date = new Date(dTime);

        ActionBar actionBar = (ActionBar) ViewFinder.findViewCached(getContentView(), R.id.title_bar_common);
        // The year setting takes precedence over the month setting; when neither is set the page
        // covers a single day.
        if (isYear) {
            SimpleDateFormat simpDate = new SimpleDateFormat("yyyy");
            String dateName = simpDate.format(date);
            title = dateName + "年";
            startDate = dateName + "-01-01";
            endDate = dateName + "-12-31";
        } else if (!isMonth) {
            SimpleDateFormat simpDate = new SimpleDateFormat("yyyy年MM月dd日");
            title = simpDate.format(date);
            SimpleDateFormat simpDate2 = new SimpleDateFormat("yyyy-MM-dd");
            startDate = simpDate2.format(date);
            // A single-day range uses the same date for start and end.
            endDate = startDate;
        } else {
            SimpleDateFormat simpDate = new SimpleDateFormat("yyyy年MM月");
            title = simpDate.format(date);
            // The title shows year and month, and the range spans that whole month.
            computeMonthRange(date);
        }
        actionBar.setTitle(title);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_restream_detail);
    }

    /**
     * Builds the tabs; this needs startDate, endDate and isFromCalendar, which setupDefaults sets.
     */
    @Override
    protected void initAdapter() {
        super.initAdapter();

        setupTabs();
    }


    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_bar_button_back:
                finish();
                break;
        }
    }
}
