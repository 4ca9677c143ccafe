/*
 * Reports whether the app may post notifications and, if it may not, opens the system page where
 * the user can allow them. startSetup picks the intent by platform level. API 26 and up pass the
 * package in the platform extra, API 21 to 25 use the older package and uid extras, and earlier
 * releases open the app's details page through a package URI.
 */
package com.teldalix.daokoudai.helper.alarm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 回款提醒依赖系统通知: 是否已允许通知, 以及打开系统的通知设置页
 */
public final class AlarmSettings {

    private AlarmSettings() {
    }

    public static boolean isAlarmEnabled(Activity activity) {
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置, 返回时以 requestCode 回到 onActivityResult
     */
    public static void startSetup(Activity activity, int requestCode) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        // The caller learns of the user's return in onActivityResult and can call isAlarmEnabled
        // again there.
        activity.startActivityForResult(intent, requestCode);
    }
}
