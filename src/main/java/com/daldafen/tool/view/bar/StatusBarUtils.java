/*
 * Static helpers that change the activity window's status bar flags and colour, each gated by API
 * level.
 */
package com.daldafen.tool.view.bar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

/**
 * 状态栏设置。
 */
public class StatusBarUtils {

    /**
     * translucent 为 true 时状态栏半透明、内容延伸到状态栏下面（4.4 起），false 时取消。
     */
    public static void setStatusBar(Activity activity, boolean translucent) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19; earlier versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (translucent) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * colorRes 是颜色资源 id。
     */
    public static void setStatusBar(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }

    /**
     * 状态栏着色（5.0 起才能设置颜色，更早的版本不变）。
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status bar is not coloured, and the colour is drawn only with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorRes is resolved as a resource id, not used as a colour value.
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * 4.4 以前不能改状态栏，只保证状态栏显示出来（去掉全屏）。
     */
    public static void setStatusBarCompat(Activity activity) {
        // No version check here, so this runs on every API level.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
