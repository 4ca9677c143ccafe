/*
 * Shows the transfer tab: a title, an apply button, and a TabLayout bound to a ViewPager. The
 * pager holds AllChangeFragment only when AppSettings.isChangeStatus() is true; otherwise it is
 * empty and the tab strip is hidden. The selected page, kept in selectedPage, decides which rules
 * screen the apply button opens.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.account.AllChangeFragment;
import com.teldalix.daokoudai.view.activity.account.AllTransRulesActivity;
import com.teldalix.daokoudai.view.activity.account.ChangeRulesActivity;

import java.util.ArrayList;

public class TabTransFragment extends FragBase
		implements View.OnClickListener {
	/**
	 * Page titles indexed by position; the adapter reads them through getPageTitle.
	 */
	private CharSequence[] tabTitles;

	/**
	 * Starts at 0 and changes only through onPageSelected, so it stays 0 until the user switches
	 * pages.
	 */
	private int selectedPage = 0;

	public TabTransFragment() {
		tabTitles = new CharSequence[]{"全部转让", "委托转让"};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_trans, null);
		return rootView;
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
	}

	private void updateTitle(int position) {
		TextView tvTitle = (TextView) ViewFinder.findView(getView(), R.id.tv_title);
		if (position == 0) {
			tvTitle.setText("转让");
		} else {
			tvTitle.setText("转让");
		}
	}

	@Override
	protected void setupDefaults() {
		super.setupDefaults();
		((TextView) ViewFinder.findView(getView(), R.id.bt_to_apply)).setOnClickListener(this);

		TabLayout tabLayout = (TabLayout) ViewFinder.findView(getView(), R.id.tab_layout);

		ViewPager viewPager = (ViewPager) ViewFinder.findView(getView(), R.id.viewPager);

		ArrayList<Fragment> fragments = new ArrayList<>();
		// With the status flag off, no fragment is added, so the adapter reports a count of 0.
		if (AppSettings.isChangeStatus()) {
			fragments.add(AllChangeFragment.newInstance());
		} else {
			tabLayout.setVisibility(View.GONE);
		}
		// Child fragments are managed by this fragment's child FragmentManager.
		viewPager.setAdapter(new TransPagerAdapter(getChildFragmentManager(), fragments));

		// add listener of tabLayout & viewPager;
		tabLayout.setupWithViewPager(viewPager);

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int pos, float onPageOffset, int posPxOffset) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int pos) {
				// Recorded so onClick can choose a rules screen, and the title is refreshed for
				// the new page.
				selectedPage = pos;
				updateTitle(pos);
			}
		});
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if (v.getId() == R.id.bt_to_apply) {
			// Page 0 opens AllTransRulesActivity; any other page opens ChangeRulesActivity.
			if (selectedPage == 0) {
				startActivity(new Intent(activity, AllTransRulesActivity.class));
			} else {
				startActivity(new Intent(activity, ChangeRulesActivity.class));
			}
		}
	}

	/**
	 * Serves fragments from the list passed in, keeping the same list reference, and takes tab
	 * titles from the outer tabTitles array.
	 */
	class TransPagerAdapter extends FragmentPagerAdapter {
		private final ArrayList<Fragment> fragments;

		public TransPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int pos) {
			return this.fragments.get(pos);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes the outer tabTitles array, so it supports at most the two positions that
			// array holds.
			return tabTitles[position];
		}
	}
}
