/*
 * Reads facts about the running app from the package manager, its manifest meta-data and the
 * activity manager: version name and code, configured meta-data strings, whether its main process
 * is in the foreground, and a hashed device id. Every meta-data lookup goes through
 * getMetaDataString and shares its fallback rules.
 */
package com.teldalix.daokoudai.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.teldalix.daokoudai.common.device.ClientIdProvider;
import com.teldalix.daokoudai.core.security.crypto.Md5Util;

import java.util.List;

/**
 * 获取本应用相关信息
 */
public class PackageUtils {

  public static String getMetaDataString(Context context, String key) {
    // Stays empty when the lookup throws or the app has no meta-data bundle; a bundle lacking the
    // key, or holding a non-string value, yields null from getString.
    String metaData = "";
    try {
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (applicationInfo != null && applicationInfo.metaData != null) {
        metaData = applicationInfo.metaData.getString(key);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Throwable e) {
    }
    return metaData;
  }

  public static PackageInfo getPackageInfo(Context context, String packageName) {
    PackageManager manager = context.getPackageManager();
    PackageInfo info = null;
    try {
      // Flags 0 request no extra sections; an unknown package yields null.
      info = manager.getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return info;
  }

  public static PackageInfo getPackageInfo(Context context) {
    return getPackageInfo(context, context.getPackageName());
  }

  public static String getVersionName(Context context) {
    String packageName = context.getPackageName();
    PackageInfo info = getPackageInfo(context, packageName);
    return info.versionName;
  }

  public static int getVersionCode(Context context) {
    return getPackageInfo(context).versionCode;
  }

  public static String getUdeskAppId(Context context) {
    // Reads the named manifest meta-data key; the next two methods do the same for their keys.
    return getMetaDataString(context, "UDESK_APP_ID");
  }

  public static String getUdeskDomain(Context context) {
    return getMetaDataString(context, "UDESK_DOMAIN");
  }

  public static String getUdeskSecretKey(Context context) {
    return getMetaDataString(context, "UDESK_SECRETKEY");
  }

  /**
   * app是否在前台
   */
  public static boolean isAppInForeground(Context context) {
    ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    String packageName = context.getPackageName();
    //noinspection deprecation
    List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
    if (appProcesses == null) {
      return false;
    }
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      // The name of the process that this object is associated with.
      if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        return true;
      }
    }
    return false;
  }

  public static String getDeviceId(Context context) {
    // MD5 of the client id with the package name appended, so one client yields different ids
    // under different package names.
    return Md5Util.md5( ClientIdProvider.getClientId(context) + context.getPackageName());
  }

  public static String getChannel(Context context) {
    String channel = PackageUtils.getMetaDataString(context, "UMENG_CHANNEL");
    // Falls back to the fixed channel name when the meta-data is missing, null or empty.
    if(TextUtils.isEmpty(channel)) {
      channel = "daokoudai";
    }
    return channel;
  }
}
