/*
 * Shows the records screen: four AttornBuyNoteFragment pages with types 0 to 3 in a pager that
 * cannot be swiped. A text tab strip is bound to the pager to switch pages. initViews sets the
 * layout first, then builds the fragment list, then the pager and tabs, because the adapter is
 * created from that list.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.tab.TabPagerAdapter;
import com.teldalix.daokoudai.view.widget.tab.TabTextLineGroup;

import java.util.ArrayList;
import java.util.List;

public class AttornBuyNoteActivity extends AppBaseActivity {

    /**
     * Index i holds the fragment of type i and matches title i in initPager.
     */
    public List<Fragment> fragments;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_attorn_buy_note);
        // The fragment list must exist before initPager, because the adapter is built from it.
        initFragments();
        initPager();
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        // Types 1, 2 and 3 each filter the records by a delivery status; type 0 filters on none.
        fragments.add(AttornBuyNoteFragment.newInstance(0));
        fragments.add(AttornBuyNoteFragment.newInstance(1));
        fragments.add(AttornBuyNoteFragment.newInstance(2));
        fragments.add(AttornBuyNoteFragment.newInstance(3));
    }

    private void initPager() {
        TabPagerAdapter adapter;
        adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        NViewPager viewPager = ViewFinder.findViewCached(getContentView(), R.id.view_pager);
        viewPager.setPagingEnabled(false);// 禁止滑动
        // A limit of 3 with four pages keeps every page in memory, so switching tabs does not
        // rebuild a fragment or reload its list.
        viewPager.setOffscreenPageLimit(3);//页面缓冲数
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Every callback is empty, so page changes trigger nothing here beyond the tab strip's own
        // handling.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TabTextLineGroup lineGroup = ViewFinder.findViewCached(getContentView(), R.id.layout_tab);
        lineGroup.setLayoutId(R.layout.layout_tab_text_line);

        // Four titles, one per fragment, in the same order as fragments.
        String[] title = new String[]{"全部", "待收货", "已完成", "已取消"};
        lineGroup.setTitles(title, getResources().getColor(R.color.underlineColor), getResources().getColor(R.color.textBlue));
        // Links the tab strip to viewPager so the tabs and pages stay tied together.
        lineGroup.setViewPager(viewPager);
    }


    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AttornBuyNoteActivity.class);
        activity.startActivity(intent);
    }
}
