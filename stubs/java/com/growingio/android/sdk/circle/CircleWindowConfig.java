// Stand-in for the GrowingIO agent (not served): CircleWindowConfig, the window type of the overlay windows.
package com.growingio.android.sdk.circle;

import android.os.Build;
import android.view.WindowManager;

public class CircleWindowConfig {
    public static int windowType = Build.VERSION.SDK_INT >= 26
            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
}
