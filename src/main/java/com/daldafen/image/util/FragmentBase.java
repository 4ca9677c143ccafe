/*
 * Base fragment that keeps its own copy of the inflated root view and turns the user-visible hint
 * into onVisible and onInvisible calls for subclasses to override. onCreate stores the host
 * activity, then onActivityCreated runs initView before initData. Both onResume and
 * setUserVisibleHint call onVisible only when the hint is true and inflateRootView has already
 * stored a view. VdsAgent is told of each resume, pause, hidden change and hint change.
 */
package com.daldafen.image.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * base fragment, customize the fragment lazy loading mechanism
 */
@Instrumented
public class FragmentBase extends Fragment {

    protected Activity activity;
    protected View rootView;
    /**
     * Holds the last value seen by setUserVisibleHint and starts false, so onResume alone never
     * fires onVisible until a true hint has arrived.
     */
    protected boolean userVisible = false;

    /**
     * the root view must return by the method, the method will set constructed view to the fragment, then call {@link #getView()} to get the root view
     */
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container, int res) {
        // Passes false for attachToRoot, so the container only supplies layout params, and the
        // subclass's onCreateView must still return this view.
        rootView = inflater.inflate(res, container, false);
        return rootView;
    }

    protected void initActivity() {
        activity = getActivity();
    }

    protected boolean isViewReady() {
        return userVisible && rootView != null;
    }

    @Override
    public View getView() {
        // Prefers the view the framework holds and falls back to the stored rootView, for example
        // while onCreateView is still running.
        if (super.getView() != null) {
            return super.getView();
        } else if (rootView != null) {
            return rootView;
        }

        return super.getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Subclasses get initView before initData, and both run after the host activity's onCreate
        // has finished.
        initView();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Covers a return to a fragment that was already marked visible, such as when the screen
        // comes back from the background.
        if (isViewReady()) {
            onVisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);

        // onInvisible fires on every false hint, even when the view was never built or onVisible
        // never ran.
        if (getUserVisibleHint()) {
            userVisible = true;
            if (isViewReady()) {
                onVisible();
            }
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    /**
     * These are empty hooks for subclasses, and onVisible may run many times, once for each
     * qualifying resume or true hint.
     */
    protected void initView() {}

    protected void initData() {}

    protected void onVisible() {}

    protected void onInvisible() {}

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
}
