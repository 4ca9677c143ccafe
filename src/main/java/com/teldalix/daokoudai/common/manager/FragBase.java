/*
 * Provides a support Fragment base that fills shared fields in onCreate, runs setup hooks in
 * onActivityCreated and drives a lazyLoad hook from visibility. setUserVisibleHint and onResume
 * share visibleToUser: a hint counts only while the fragment is also visible, and onResume calls
 * lazyLoad whenever the field is true, so lazyLoad can run more than once. Lifecycle calls go to
 * VdsAgent, MobclickAgent records every subclass under the page name "MainScreen", and onDestroy
 * cancels tagged requests and dismisses dialogs.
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
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.view.widget.dialog.DialogManager;
import com.umeng.analytics.MobclickAgent;

@Instrumented
public class FragBase extends Fragment {

    protected View rootView;
    protected String cacheDir;
    protected String imageDir;
    protected Resources resources;
    protected Activity activity;

    protected boolean visibleToUser = false;

    protected void initBase() {
        // Called from onCreate, when getActivity() already returns the host; these fields are
        // unset before then.
        activity = getActivity();
        resources = getActivity().getResources();
        imageDir = Urls.API_V2_BASE + PackageUtils.getChannel(activity) + "/";
        cacheDir = Urls.API_V3_BASE + PackageUtils.getChannel(activity) + "/";
    }

    /**
     * Falls back to rootView when the framework holds no view, e.g. before onCreateView returns;
     * rootView is never assigned in this class, so only subclasses make the fallback apply.
     */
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
     * Sets the flag so the next onResume calls lazyLoad even if no visible hint has arrived.
     */
    public void markNeedsLoad() {
        visibleToUser = true;
    }

    public String getPageName() {
        String name = getClass().getSimpleName();
        return name;
    }

    public String getDestroyKey() {
        return getClass().getSimpleName() + "_destroy";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListeners();
        // Unlike the activity bases, setupDefaults runs in both branches, after either
        // restoreState or initData.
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
        DialogUtils.dismissLoadingDialog();
        DialogManager.dismissAll();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(FragBase.this);
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(FragBase.this);
        super.onResume();
        // visibleToUser stays true until a hint says otherwise, so each resume repeats lazyLoad.
        if (visibleToUser) {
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the fragment is added with a shown view, so a true hint
        // delivered earlier still clears visibleToUser and calls onInvisible; markNeedsLoad is the
        // way to request loading then.
        if (getUserVisibleHint() && isVisible()) {
            visibleToUser = true;
            onVisible();
            lazyLoad();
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

    protected void onVisible() {
    }
    
    protected void lazyLoad(){
    	
    }
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}
}
