/*
 * Hosts two child pages in a swipeable pager linked to a two-title tab bar: the common investment
 * list at index 0 and the VIP list at index 1. Page changes and a PlaceholderBean event both post
 * a ParamHolder on EventBus, true for page 0 and false for page 1; the event repost happens only
 * while page 1 is current. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy, so it receives events for its whole lifetime.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.model.PlaceholderBean;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.tab.TabPagerAdapter;
import com.teldalix.daokoudai.view.widget.tab.TabTextLineGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


/**
 * 投资显示专区
 */
public class InvestShowDirectFragment extends FragmentBase {

    private ShowInvestShangFragment shangFragment;
    private ShowInvestCommonFragment commonFragment;
    public List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private NViewPager viewPager;
    private TabTextLineGroup tabGroup;
    /**
     * Index of the last selected page, or -1 until a selection has been reported.
     */
    private int currentPage = -1;

////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 创建fragment时调用
     * 注册EventBus
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * 加载布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_show_temp_generic, null);
        return rootView;
    }

    /**
     * 默认显示样式
     */
    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        initViewPager();
    }

    /**
     * 销毁fragment时调用
     * 注销EventBus
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
//////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 监听跨页面事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(PlaceholderBean event) {
        // Reposts ParamHolder(false) only when page 1 was the last selected page; before any
        // selection, or on page 0, the event is ignored.
        if (currentPage != -1 && currentPage == 1) {
            EventBus.getDefault().post(new ParamHolder(false));
        }
    }

    /**
     * 初始化viewPager
     * (将自定义的viewpager(显示借款)，自定义的TabTextLineGroup(切换栏目)捆绑)
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        commonFragment = ShowInvestCommonFragment.newInstance();     //普通投资
        shangFragment = ShowInvestShangFragment.newInstance();       //VIP共赢

        // The add order fixes the page indexes that onPageSelected tests, common at 0 and VIP at
        // 1, and the titles below use the same order.
        fragments.add(commonFragment);
        fragments.add(shangFragment);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager = (NViewPager) ViewFinder.findViewCached(getView(), R.id.vp_temp_show);        //viewpager
        viewPager.setPagingEnabled(true);
        // With two pages, a limit of 1 keeps the neighbouring page alive, so both child fragments
        // stay created while swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Records the page and tells subscribers which page is showing: false for page 1,
                // true for page 0.
                if (position == 1) {                        //VIP合作
                    currentPage = 1;
                    EventBus.getDefault().post(new ParamHolder(false));
                } else {                                    //普通投资
                    currentPage = 0;
                    EventBus.getDefault().post(new ParamHolder(true));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabGroup = (TabTextLineGroup) ViewFinder.findViewCached(getView(), R.id.tab_group);
        tabGroup.setLayoutId(R.layout.tab_text_line_layout);
        // The titles must follow the same order as the fragments list above.
        String[] titles = new String[]{"投资项目", "VIP合作专区"};

        tabGroup.setTabs(titles, getResources().getColor(R.color.tab_text_normal), getResources().getColor(R.color.tab_text_selected));
        //需要在所有初始化操作之后执行
        tabGroup.setViewPager(viewPager);
    }

}
