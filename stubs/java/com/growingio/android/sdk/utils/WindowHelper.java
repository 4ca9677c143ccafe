// Stand-in for the GrowingIO agent (not served): WindowHelper, the root views of all windows of the app.
package com.growingio.android.sdk.utils;

import android.view.View;
import android.view.WindowManagerGlobal;

public class WindowHelper {

    public static View[] getWindowRootViews() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        String[] names = global.getViewRootNames();
        View[] roots = new View[names.length];
        for (int i = 0; i < names.length; i++) {
            roots[i] = global.getRootView(names[i]);
        }
        return roots;
    }
}
