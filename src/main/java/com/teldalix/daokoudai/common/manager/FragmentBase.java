/*
 * Provides a support Fragment base like FragBase, but with an inflateView helper that stores
 * rootView and a lazyLoad gate that needs both visibility and that stored view. visibleToUser
 * follows the user visible hint alone; isReadyToLoad also requires rootView, so a hint that
 * arrives before inflateView only records visibility and the next onResume performs the load.
 * Setup hooks run in onActivityCreated, lifecycle calls go to VdsAgent and to MobclickAgent under
 * "MainScreen", and onDestroy cancels tagged requests and dismisses dialogs.
 */
package com.teldalix.daokoudai.common.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.analytics.Urls;
import com.umeng.analytics.MobclickAgent;

@Instrumented
public class FragmentBase extends Fragment {

    protected View rootView;
    protected String cacheDir;
    protected String imageDir;
    protected Resources resources;
    protected Activity activity;

    protected boolean visibleToUser = false;

    /**
     * Inflates with a null parent, so the root gets no layout params from a container; keeping the
     * result in rootView is what lets isReadyToLoad pass and getView fall back to it.
     */
    protected View inflateView(LayoutInflater inflater, Bundle savedInstanceState, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        return rootView;
    }

    protected void initBase() {
        activity = getActivity();
        resources = getActivity().getResources();
        imageDir = Urls.API_V2_BASE + PackageUtils.getChannel(activity) + "/";
        cacheDir = Urls.API_V3_BASE + PackageUtils.getChannel(activity) + "/";
    }

    @Override
    public View getView() {
        if (super.getView() != null) {
            return super.getView();
        } else if (rootView != null) {
            return rootView;
        }
        return super.getView();
    }

    /**
     * Both parts are needed: visibleToUser true with rootView still null returns false, and no
     * load happens.
     */
    protected boolean isReadyToLoad() {
        return visibleToUser && rootView != null;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getDestroyKey() {
        return getClass().getSimpleName() + "_destroy";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListeners();
        // setupDefaults runs after either branch.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            initData();
        }
        setupDefaults();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        RequestManager.cancelRequests(getDestroyKey());
        com.teldalix.daokoudai.util.DialogUtils.dismissLoadingDialog();
        com.teldalix.daokoudai.view.widget.dialog.DialogManager.dismissAll();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(FragmentBase.this);
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(FragmentBase.this);
        super.onResume();
        // Resuming with the hint true and a view stored repeats lazyLoad, so it can run on every
        // resume.
        if (isReadyToLoad()) {
            lazyLoad();
        }
        MobclickAgent.onPageStart("MainScreen");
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // A true hint only records visibility and loads when isReadyToLoad passes; there is no
        // onVisible hook here. A false hint clears the flag and calls onInvisible.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            if (isReadyToLoad()) {
                lazyLoad();
            }
        } else {
            visibleToUser = false;
            onInvisible();
        }
    }

    /*** Callbacks **/
    protected void restoreState(Bundle outState) {
    }

    protected void saveState(Bundle outState) {
    }

    /*** Your methods **/
    protected void initData() {
    }

    protected void initViews() {
    }

    protected void setupDefaults() {
    }

    protected void initListeners() {
    }

    protected void onInvisible() {
    }

    protected void lazyLoad() {
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}
}
