/*
 * Hosts three AttornRecordEntryFragment tabs, types 0, 1 and 2, in a swipeable pager linked to a
 * text tab strip. The fragments call selectTab on this activity to switch to a tab and refresh it.
 * The action bar's right button opens the transfer rules page in WebBrowserActivity. initTabPager
 * looks up views inside the content view that initViews sets.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.tab.TabPagerAdapter;
import com.teldalix.daokoudai.view.widget.tab.TabTextLineGroup;

import java.util.ArrayList;
import java.util.List;

public class AttornRecordActivity extends AppBaseActivity {

	private NViewPager viewPager;
	private TabTextLineGroup tabGroup;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Public so selectTab can index it, and its positions match the tab labels below.
	 */
	public List<Fragment> fragments;

	private void initTabPager() {
		fragments = new ArrayList<Fragment>();
		// The type argument 0, 1 or 2 matches both the label order and the endpoint each fragment
		// chooses.
		fragments.add(AttornRecordEntryFragment.newInstance(0));
		fragments.add(AttornRecordEntryFragment.newInstance(1));
		fragments.add(AttornRecordEntryFragment.newInstance(2));

		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager = ((NViewPager) ViewFinder.findViewCached(getContentView(), R.id.view_pager));
		viewPager.setPagingEnabled(true);
		// Asks the pager to keep up to two pages on each side offscreen, which with three pages
		// covers every tab.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		tabGroup = ((TabTextLineGroup) ViewFinder.findViewCached(getContentView(), R.id.tab_group));
		tabGroup.setLayoutId(R.layout.tab_item_text_line);
		String[] strings = { "可转让", "转让中", "转让记录" };
		tabGroup.setText(strings);
		tabGroup.setViewPager(viewPager);

	}

	public void selectTab(boolean toFirstTab) {
		// true selects tab 0 and false selects tab 1, so this method never selects tab 2.
		int tabIndex = toFirstTab ? 0 : 1;
		viewPager.setCurrentItem(tabIndex);
		AttornRecordEntryFragment fragment = (AttornRecordEntryFragment) fragments.get(tabIndex);
		// Reloads the newly shown tab from its first page, so it reflects what changed elsewhere.
		fragment.refresh();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.act_base_vp);

	}
	@Override
	protected void initAdapter() {
		super.initAdapter();
		initTabPager();
	}

	@Override
	protected void initPreferences() {
		super.initPreferences();
		ActionBar actionBar = (ActionBar) ViewFinder.findView(activity,R.id.action_bar);
		TextView btnRight = actionBar.getBtnRight();
		btnRight.setTextColor(activity.getResources().getColor(R.color.color_678FD5));

	}

	/**
	 * The back button finishes the activity. The right button opens the transfer rules URL with
	 * the title "项目转让规则".
	 */
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_right:
				Intent intent = new Intent(activity, WebBrowserActivity.class);
				intent.putExtra("url", Urls.TRANSFER_RULE_URL);
				intent.putExtra("title", "项目转让规则");
				startActivity(intent);
				break;
		}

	}

}
