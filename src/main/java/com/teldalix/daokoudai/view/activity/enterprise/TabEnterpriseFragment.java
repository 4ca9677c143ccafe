/*
 * Hosts a two-page enterprise view: a pager with a trends page at position 0 and a platform page
 * at position 1, switched either by swiping or by tapping the two CheckedTextView tabs. Both
 * onClick and onPageSelected update the tab look, the isPubTab/isListTab pair and pageStartTime,
 * so both paths leave the same state behind. Every page selection sends a page-view record to
 * BehaviorLogger for the page being left. That record uses pageStartTime as its start and the
 * current time as its end. setupDefaults builds the pager, and lazyLoad posts an EventBus event
 * and starts the first timer.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;
import com.teldalix.daokoudai.view.widget.BehaviorLogger;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.tab.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TabEnterpriseFragment extends FragBase implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private NViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Child pages in pager order: index 0 is ShowEnterpriseTrendsFragment and index 1 is
     * ShowEnterprisePlatformFragment. The list is rebuilt each time initViewPager runs.
     */
    public List<Fragment> fragments;

    /**
     * Start time of the visible page, in epoch milliseconds. onPageSelected resets it right after
     * reporting, so each record covers only one visit.
     */
    public long pageStartTime;
    public String currentEventName;
    /**
     * Both flags start on the first page, matching resetTabs. In this class they are always set
     * together, so exactly one of them is true.
     */
    public boolean isPubTab = true;
    public boolean isListTab = false;

    /**
     * Builds one JSON record and hands its text to BehaviorLogger. Position 0 picks
     * enterprisePubPageView and any other value picks enterpriseListPageView. For example, leaving
     * page 1 gives {eventName: enterpriseListPageView, logtime, ep: {inTime, outTime}, reffer}.
     * The host activity must be a TabMainActivity, because its referrer is read through a cast. On
     * a JSONException the trace is printed and nothing is saved.
     */
    private void reportPageView(int lastPosition) {
        JSONObject json = new JSONObject();
        JSONObject ep = new JSONObject();
        try {
            // inTime is whatever pageStartTime last held. lazyLoad, onClick and onPageSelected set it.
            ep.put("inTime", pageStartTime);
            if (lastPosition == 0) {
                json.put("eventName", "enterprisePubPageView");
            } else {
                json.put("eventName", "enterpriseListPageView");
            }
            // logtime and outTime come from two separate clock reads, so they can differ slightly.
            json.put("logtime", System.currentTimeMillis());
            ep.put("outTime", System.currentTimeMillis());
            json.put("ep", ep);
            json.put("reffer", ((TabMainActivity) getActivity()).referrer);
            BehaviorLogger.saveRecord(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Position 0 checks the first tab, selects its label and gives it 18sp text against 16sp for
     * the other tab. Any other position does the same for the second tab. Views come from
     * ViewFinder's cache on each call, so getView() must be non-null.
     */
    private void updateTabs(int position) {
        CheckedTextView pubTab = (CheckedTextView) ViewFinder.findViewCached(getView(), R.id.tab_0);
        CheckedTextView listTab = (CheckedTextView) ViewFinder.findViewCached(getView(), R.id.tab_1);
        TextView tab0 = (TextView) ViewFinder.findViewCached(getView(), R.id.tab0_label);
        TextView tab1 = (TextView) ViewFinder.findViewCached(getView(), R.id.tab1_label);
        if (position == 0) {
            pubTab.setChecked(true);
            listTab.setChecked(false);
            tab0.setSelected(true);
            tab1.setSelected(false);
            pubTab.setTextSize(18.0f);
            listTab.setTextSize(16.0f);
        } else {
            pubTab.setChecked(false);
            listTab.setChecked(true);
            tab0.setSelected(false);
            tab1.setSelected(true);
            pubTab.setTextSize(16.0f);
            listTab.setTextSize(18.0f);
        }
    }

    /**
     * The arguments Bundle is empty, and nothing in this class reads arguments.
     */
    public static TabEnterpriseFragment newInstance() {
        TabEnterpriseFragment fragment = new TabEnterpriseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Must run after the view exists, because it finds the pager and tabs in getView();
     * setupDefaults calls it. With two pages, an offscreen limit of 1 keeps both page fragments
     * alive. Two page-change listeners are attached. This fragment handles tabs, flags and
     * reporting, and an anonymous listener only records currentEventName.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(ShowEnterpriseTrendsFragment.newInstance());
        fragments.add(ShowEnterprisePlatformFragment.newInstance());
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager = (NViewPager) ViewFinder.findViewCached(getView(), R.id.vp);
        viewPager.setPagingEnabled(true);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        CheckedTextView pubTab = (CheckedTextView) ViewFinder.findViewCached(getView(), R.id.tab_0);
        CheckedTextView listTab = (CheckedTextView) ViewFinder.findViewCached(getView(), R.id.tab_1);
        pubTab.setOnClickListener(this);
        listTab.setOnClickListener(this);
        // Gives the first tab its selected look, matching the pager's starting item 0, before any
        // page event arrives.
        resetTabs();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Picks the same event name that reportPageView would use for the newly selected page:
            // position 0 maps to the pub name and any other position to the list name.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    currentEventName = "enterprisePubPageView";
                } else {
                    currentEventName = "enterpriseListPageView";
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Produces the same view state as updateTabs(0), applied once during setup.
     */
    private void resetTabs() {
        CheckedTextView pubTab = (CheckedTextView) ViewFinder.findViewCached(getView(), R.id.tab_0);
        CheckedTextView listTab = (CheckedTextView) ViewFinder.findViewCached(getView(), R.id.tab_1);
        TextView tab0 = (TextView) ViewFinder.findViewCached(getView(), R.id.tab0_label);
        TextView tab1 = (TextView) ViewFinder.findViewCached(getView(), R.id.tab1_label);
        pubTab.setChecked(true);
        listTab.setChecked(false);
        tab0.setSelected(true);
        tab1.setSelected(false);
        pubTab.setTextSize(18.0f);
        listTab.setTextSize(16.0f);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        initViewPager();
    }



    /**
     * Posts a ParamHolder built with 6 on the default EventBus, then starts timing the first
     * visible page so the first report has an inTime.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        ParamHolder holder = new ParamHolder(6);
        EventBus.getDefault().post(holder);
        pageStartTime = System.currentTimeMillis();
    }

    /**
     * A tap restyles the tabs, scrolls the pager with animation, then restarts the timer and sets
     * the flags. Ids other than tab_0 and tab_1 do nothing.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tab_0) {
            updateTabs(0);
            viewPager.setCurrentItem(0, true);
            pageStartTime = System.currentTimeMillis();
            isPubTab = true;
            isListTab = false;
        } else if (v.getId() == R.id.tab_1) {
            updateTabs(1);
            viewPager.setCurrentItem(1, true);
            pageStartTime = System.currentTimeMillis();
            isPubTab = false;
            isListTab = true;
        }
    }


    /**
     * KitKat (API 19) and newer inflate fragment_tab_enterprise_2, and older releases inflate
     * fragment_tab_enterprise. Inflating with a null parent drops the root's layout_ attributes.
     * The view is kept in the inherited rootView field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView = inflater.inflate(R.layout.fragment_tab_enterprise_2, null);
        } else {
            rootView = inflater.inflate(R.layout.fragment_tab_enterprise, null);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on every scroll frame, so the keyboard is hidden as soon as a swipe starts.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        KeyboardUtils.hideKeyboard(activity);
    }

    /**
     * The tabs update first, then the flags and the record for the other index. For example,
     * selecting page 0 logs enterpriseListPageView, whose inTime is when page 1 became visible.
     */
    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
        // 上报刚离开的页面
        if(position==0){
            isPubTab = true;
            isListTab = false;
            reportPageView(1);
        }else{
            isPubTab = false;
            isListTab = true;
            reportPageView(0);
        }
        // Reset only after reportPageView has read the old value; in the other order every record
        // would show a visit of near-zero length.
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
