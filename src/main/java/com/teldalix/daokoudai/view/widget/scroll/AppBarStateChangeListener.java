/*
 * Turns the AppBarLayout vertical offset into three states and calls onStateChanged only when the
 * state differs from the last one seen; onVerticalOffset receives every raw offset first.
 */
package com.teldalix.daokoudai.view.widget.scroll;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /** 上次状态 */
    private AppBarState currentState = AppBarState.IDLE;

    /**
     * Optional hook, empty by default, called with every offset before the state check.
     */
    public void onVerticalOffset(AppBarLayout appBarLayout, int i) {
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        onVerticalOffset(appBarLayout, i);
        // Offset 0 means fully expanded, and collapsing makes it negative: with a total scroll
        // range of 300, -300 gives COLLAPSED and -150 gives IDLE.
        if (i == 0) {//完全展开

            if (currentState != AppBarState.EXPANDED) {
                onStateChanged(appBarLayout, AppBarState.EXPANDED);
            }
            currentState = AppBarState.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {//完全折叠

            if (currentState != AppBarState.COLLAPSED) {
                onStateChanged(appBarLayout, AppBarState.COLLAPSED);
            }
            currentState = AppBarState.COLLAPSED;
        } else {//展开中

            if (currentState != AppBarState.IDLE) {
                onStateChanged(appBarLayout, AppBarState.IDLE);
            }
            currentState = AppBarState.IDLE;
        }
    }
}
