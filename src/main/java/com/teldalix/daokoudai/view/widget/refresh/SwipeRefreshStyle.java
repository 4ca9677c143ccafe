/*
 * Applies the app's look to a SwipeRefreshLayout: a white spinner background, spinner colours
 * cycling through four colour resources, the default size, and an end offset of 100 px with the
 * spinner scaling in.
 */
package com.teldalix.daokoudai.view.widget.refresh;

import android.support.v4.widget.SwipeRefreshLayout;

import com.teldalix.daokoudai.R;

public class SwipeRefreshStyle {
    public static void applyStyle(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color1,
                R.color.swipe_refresh_color2, R.color.swipe_refresh_color3,
                R.color.theme_color);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
    }
}
