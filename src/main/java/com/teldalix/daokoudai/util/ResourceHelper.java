/*
 * Reads colors and strings through the application context from AppRoot, so callers need no
 * activity at hand.
 */
package com.teldalix.daokoudai.util;

import com.teldalix.daokoudai.control.app.AppRoot;

/**
 * 读取应用资源
 */
public class ResourceHelper {

    public static int getColor(int colorRes) {
        return AppRoot.getAppContext().getResources().getColor(colorRes);
    }

    public static String getString(int stringRes) {
        return AppRoot.getAppContext().getString(stringRes);
    }
}
