// Stand-in for the GrowingIO agent (not served): ViewUtil.
package com.growingio.android.sdk.utils;

import android.view.View;

public class ViewUtil {

    /** Visible with all its ancestors and attached to a window. */
    public static boolean isViewVisible(View view) {
        return view != null && view.isShown();
    }
}
