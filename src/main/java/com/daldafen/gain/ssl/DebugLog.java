package com.daldafen.gain.ssl;

import android.util.Log;

import java.util.Locale;

/**
 * Logger of the Gain library; every line goes to logcat under the tag "Gain".
 */
public class DebugLog {

    public static final String TAG = "Gain";

    public static void v(String format, Object... args) {
        Log.v(TAG, format(format, args));
    }

    public static void log(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(Throwable tr, String format, Object... args) {
        Log.e(TAG, format(format, args), tr);
    }

    /**
     * Without arguments the text is logged as it is, so a '%' in it is not read as a format.
     */
    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}
