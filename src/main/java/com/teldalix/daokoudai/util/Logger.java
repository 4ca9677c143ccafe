/*
 * Thin wrappers over android.util.Log: log, d and debug write at debug level, i writes at info
 * level, and error and logError write at error level with the throwable's stack trace.
 */
package com.teldalix.daokoudai.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具
 */
public class Logger {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null msg into "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    /**
     * 记录异常, 带上应用包名
     */
    public static void logError(Context context, String tag, String msg, Throwable e) {
        // With a null context the message is logged without the package-name prefix.
        error(tag, (context != null ? context.getPackageName() + ": " : "") + msg, e);
    }
}
