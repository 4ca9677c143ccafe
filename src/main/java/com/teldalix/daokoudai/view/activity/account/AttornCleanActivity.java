/*
 * Hosts a tabbed pager of transfer lists, with an action bar title and a rules link that follow
 * the selected page. The first page is always AllTransFragment. The second, AllChangeFragment, is
 * added only when AppSettings.isChangeStatus() is true; otherwise the tab strip is hidden and only
 * one page exists. The page listener keeps currentPage in step, so onClick opens the rules screen
 * that matches the visible page.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.view.widget.ActionBar;

import java.util.ArrayList;

public class AttornCleanActivity extends AppBaseActivity {
	/**
	 * getPageTitle indexes this array by page position, so it must have at least as many entries
	 * as the fragment list, which has one or two.
	 */
	private CharSequence[] titles = new CharSequence[] { "全部转让", "委托转让" };
	/**
	 * Start page requested by the caller through the "position" extra; it defaults to 0.
	 */
	private int position;
	private int currentPage = 0;

	@Override protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_attorn_clear);
		position = getIntent().getIntExtra("position", 0);
	}

	@Override protected void initAdapter() {
		super.initAdapter();
		TextView ruleTextView = (TextView) ViewFinder.findView(getContentView(), R.id.tv_rule);
		ruleTextView.setTextColor(getResources().getColor(R.color.color_ffffff));
		TabLayout mTablayout = (TabLayout) findViewById(R.id.daac_tl_main);
		ViewPager viewpager = (ViewPager) findViewById(R.id.daac_vp_main);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(AllTransFragment.newInstance());
		if(AppSettings.isChangeStatus()) {
			fragments.add(AllChangeFragment.newInstance());
		} else {
			mTablayout.setVisibility(View.GONE);
		}
		viewpager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
		mTablayout.setupWithViewPager(viewpager);
		// Registered before setCurrentItem so that a non-zero start page goes through
		// onPageSelected and sets currentPage and the title. For position 0 no selection change
		// fires, and currentPage keeps its initial 0.
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override public void onPageSelected(int position) {
				currentPage = position;
				updateTitle(position);
			}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override public void onPageScrollStateChanged(int state) {

			}
		});
		viewpager.setCurrentItem(position);
	}

	class FragmentListAdapter extends FragmentPagerAdapter {

		private final ArrayList<Fragment> fragments;

		public FragmentListAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	public static void start(Activity activity, int position) {
		Intent intent = new Intent(activity, AttornCleanActivity.class);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}

	/**
	 * Any position other than 0 gets the second title, matching the two-entry titles array.
	 */
	private void updateTitle(int position) {
		ActionBar ab = (ActionBar) findViewById(R.id.acab_ab);
		if(position == 0) {
			ab.setTitle("全部转让");
		} else {
			ab.setTitle("委托转让");
		}

	}

	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch(v.getId()) {
			case R.id.aac_ib_back:
				onBackPressed();
				break;
			case R.id.tv_rule:
				// Page 0 opens the rules for the first list; any other page opens the rules for
				// the second.
				if(currentPage == 0) {
					startActivity(new Intent(activity, AllTransRulesActivity.class));
				} else {
					startActivity(new Intent(activity, ChangeRulesActivity.class));
				}
				break;

		}
	}

}
