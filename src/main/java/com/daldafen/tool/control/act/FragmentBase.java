/*
 * Base for fragments that inflate a layout from getLayoutId and split setup into hooks that
 * subclasses override. Once the activity exists, the hooks run in a fixed order: initViews,
 * initListeners, then restoreState when a saved Bundle exists or initData otherwise, then
 * loadData. Lazy loading depends on two things: the userVisible flag, which only
 * setUserVisibleHint changes, and rootView being set. onUserVisible fires from setUserVisibleHint
 * or onResume when both hold. Lifecycle and hint changes are also reported to VdsAgent.
 */
package com.daldafen.tool.control.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public abstract class FragmentBase extends Fragment {

	/**
	 * Set by onCreateView; getView returns it when the framework has no view to give.
	 */
	protected View rootView;

	/**
	 * Fragment当前状态是否可见
	 */
	protected boolean userVisible = false;

	/**
	 * 准备工作，拿到上下文环境等
	 */
	protected void prepare() {
		getActivity();
		getActivity().getResources();
	}

	@Override
	public View getView() {
		if (super.getView() != null) {
			return super.getView();
		} else {
			if (rootView != null) {
				return rootView;
			} else {
				return super.getView();
			}
		}
	}

	/**
	 * 判断是否可以懒加载
	 */
	protected boolean canLazyLoad() {
		// Both conditions are needed because the hint can arrive before onCreateView, when there
		// are no views to fill yet.
		return userVisible && rootView != null;
	}

	/**
	 * 获取布局id
	 */
	protected abstract int getLayoutId();

	/**
	 * 在这里实现Fragment数据的缓加载.
	 *
	 */
	protected void onUserVisible() {

	}

	/**
	 * 当Fragment不可见的时候
	 */
	protected void onUserInvisible() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initListeners();
		// A non-null Bundle means the fragment is being recreated, so saved state replaces
		// initData; loadData runs in both cases.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		} else {
			initData();
		}
		loadData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepare();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout params are not applied. The
		// view is kept for getView and canLazyLoad.
		rootView = inflater.inflate(getLayoutId(), null);
		return rootView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
		// Covers a hint that was set before the view existed. It also re-runs onUserVisible each
		// time a visible fragment resumes.
		if (canLazyLoad()) {
			onUserVisible();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 获取布局文件控件
	 */
	protected void initViews() {
		
	}

	protected void initListeners() {
	}

	protected void initData() {
	}

	protected void loadData() {
	}

	protected void saveState(Bundle outState) {
	}

	protected void restoreState(Bundle savedInstanceState) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
		if (this.getUserVisibleHint()) {
			userVisible = true;
			if (canLazyLoad()) {
				onUserVisible();
			}
		} else {
			userVisible = false;
			// Called on every false hint, including ones that arrive before the view is created.
			onUserInvisible();
		}
	}

}
