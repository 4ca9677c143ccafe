/*
 * Presents three message pages in a ViewPager linked to a TabLayout with custom tabs: my messages,
 * enterprise messages and platform notices. initViews must call initActionBar, initViewPager and
 * initTabs in that order. The tabs are built from the pager's adapter, and the tab listener shows
 * or hides the action bar's right button. All three tab badges are hidden at setup, and the right
 * button opens MyFocusCompActivity.
 */
package com.teldalix.daokoudai.view.activity.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.enterprise.MyFocusCompActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;

import java.util.ArrayList;

public class MessageCenterActivity extends AppBaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView rightActionButton;
    private TextView badgeTab0;
    private TextView badgeTab1;
    private TextView badgeTab2;


    private MessageTabAdapter pagerAdapter;
    /**
     * Same instance as page 1 of the pager, kept as a field.
     */
    private MessageSystemFragment systemFragment;

    /**
     * The right button starts hidden because tab 0 is selected first, and the tab listener shows
     * it only for tab 1.
     */
    private void initActionBar() {
        ActionBar mActionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar);
        rightActionButton = mActionBar.getBtnRight();
        rightActionButton.setTextColor(getResources().getColor(R.color.mainblue));
        rightActionButton.setVisibility(View.GONE);
        rightActionButton.setOnClickListener(this);
    }

    /**
     * Loops over a fixed count of 3, so the adapter must hold at least three pages, or getTabAt
     * returns null. The first tab's title is marked selected by hand because the listener is added
     * later and is not called for the tab already selected.
     */
    private void initTabs() {
        tabLayout = (TabLayout) ViewFinder.findView(getContentView(), R.id.home_tabs);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < 3; i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
            if (i == 0) {
                tabLayout.getTabAt(i).getCustomView()
                        .findViewById(R.id.tab_title).setSelected(true);
                badgeTab0 = (TextView) tabLayout.getTabAt(i).getCustomView()
                        .findViewById(R.id.badge);
                // Each badge is found inside its tab's custom view and hidden; the fields keep
                // references to them.
                badgeTab0.setVisibility(View.GONE);
            }
            if (i == 1) {
                badgeTab1 = (TextView) tabLayout.getTabAt(i).getCustomView()
                        .findViewById(R.id.badge);
                badgeTab1.setVisibility(View.GONE);
            }

            if (i == 2) {
                badgeTab2 = (TextView) tabLayout.getTabAt(i).getCustomView()
                        .findViewById(R.id.badge);
                badgeTab2.setVisibility(View.GONE);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab without a custom view skips both the title highlight and the right-button
                // change.
                if (tab.getCustomView() != null) {
                    TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                    textView.setSelected(true);
                    // 只有企业消息页显示右侧按钮
                    if (rightActionButton != null &&tab.getPosition()==1) {
                        rightActionButton.setVisibility(View.VISIBLE);
                    } else if (rightActionButton != null) {
                        rightActionButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears the highlight on the tab being left, so only one title shows as selected.
                if (tab.getCustomView() != null) {
                    TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                    textView.setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * With three pages and an offscreen limit of 3, every page stays attached once created, and
     * switching tabs does not recreate their views.
     */
    private void initViewPager() {
        viewPager = (ViewPager) ViewFinder.findView(getContentView(), R.id.message_vp);
        ArrayList<Fragment> fragments = new ArrayList<>();
        systemFragment = MessageSystemFragment.newInstance();
        fragments.add(MessageMyFragment.newInstance());
        fragments.add(systemFragment);
        fragments.add(MessagePlatformFragment.newInstance());

        // The pages are managed by the activity's support FragmentManager, in the order my,
        // system, platform.
        pagerAdapter = new MessageTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
    }

    private void openMyFocus() {
        Intent intent = new Intent(activity, MyFocusCompActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.layout_message_home);
        initActionBar();
        initViewPager();
        initTabs();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The back view finishes the activity, and the view with id edu_action_btn_right opens the
        // followed-companies screen.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.edu_action_btn_right) {
            openMyFocus();
        }
    }

    /**
     * Serves the prebuilt fragments by index and builds each tab's custom view; the page count is
     * the size of the list it was given.
     */
    private class MessageTabAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> fragments;

        public MessageTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Inflates a fresh tab layout with no parent and sets its title by position; a position
         * outside 0 to 2 keeps the layout's default text.
         */
        public View getTabView(int position) {
            View tabView = LayoutInflater.from(activity).inflate(R.layout.layout_custom_tabitem, null);
            TextView textView = (TextView) tabView.findViewById(R.id.tab_title);
            switch (position) {
                case 0:
                    textView.setText("我的消息");
                    break;
                case 1:
                    textView.setText("企业消息");
                    break;
                case 2:
                    textView.setText("平台公告");
                    break;
            }
            return tabView;
        }
    }
}
