/*
 * Wraps one private SharedPreferences file named "share_prefile" behind static typed save and get
 * methods. The file is opened on first use and cached in a static field, so every later call
 * shares it whatever context is passed in. Every save and remove goes through edit() and commit(),
 * which writes to disk before returning; the returned success flag is dropped.
 */
package com.teldalix.daokoudai.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PrefsHelper SharedPreference工具类，用于存储APP常用 SharedPreference信息
 *
 */
public class PrefsHelper {

    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            // Only the first caller's context opens the file; once prefs is set, later contexts
            // are ignored.
            prefs = context.getSharedPreferences("share_prefile", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public synchronized static void saveString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public synchronized static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public synchronized static void saveLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public synchronized static String getString(Context context, String key, String defValue){
        return getPrefs(context).getString(key, defValue);
    }

    public synchronized static void saveBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public synchronized static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
    }

}
