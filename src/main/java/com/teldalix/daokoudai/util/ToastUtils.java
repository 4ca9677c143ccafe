/*
 * Shows toasts from anywhere: every public method ends in the private show, most through showToast
 * with the application context from AppRoot and a short duration. The positioned variants center
 * the toast and offset it by x and y, and showToastAt takes the caller's context instead. Fixed
 * messages cover no network and not logged in.
 */
package com.teldalix.daokoudai.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.teldalix.daokoudai.control.app.AppRoot;

/**
 * 提示工具, 使用应用 Context
 */
public class ToastUtils {

    private static void show(Context context, CharSequence text, int duration, boolean centered, int x, int y) {
        Toast toast = Toast.makeText(context, text, duration);
        // x and y take effect only when centered; uncentered toasts keep the system's default
        // position, so the 0, 0 passed for them is unused.
        if (centered) {
            toast.setGravity(Gravity.CENTER, x, y);
        }
        toast.show();
    }

    public static void showToast(String text) {
        // The application context lets callers show a toast without an activity at hand.
        show(AppRoot.getAppContext(), text, Toast.LENGTH_SHORT, false, 0, 0);
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void show(int resId) {
        showToastRes(resId);
    }

    public static void showShort(String text) {
        showToast(text);
    }

    public static void showShortToast(String text) {
        showToast(text);
    }

    public static void showText(String text) {
        showToast(text);
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    public static void showSuccess(String text) {
        showToast(text);
    }

    public static void showError(String text) {
        showToast(text);
    }

    /**
     * Shows text as a short toast, like the methods above; it changes no other state.
     */
    public static void updateEmptyToastText(String text) {
        showToast(text);
    }

    public static void showLongToast(String text) {
        show(AppRoot.getAppContext(), text, Toast.LENGTH_LONG, false, 0, 0);
    }

    public static void showToastRes(int resId) {
        // The resource id is resolved to text first, so an unknown id throws
        // Resources.NotFoundException before any toast appears.
        showToast(AppRoot.getAppContext().getString(resId));
    }

    public static void showTextRes(int resId) {
        showToastRes(resId);
    }

    /**
     * 居中显示, x/y 为相对中心的偏移
     */
    public static void showPositionedToast(int x, int y, String text) {
        // Offsets are in pixels from the screen center.
        show(AppRoot.getAppContext(), text, Toast.LENGTH_SHORT, true, x, y);
    }

    public static void showAt(int x, int y, String text) {
        showPositionedToast(x, y, text);
    }

    public static void showToastAt(int x, int y, String text, Context context) {
        // Uses the given context instead of the application one.
        show(context, text, Toast.LENGTH_SHORT, true, x, y);
    }

    /**
     * 无网络
     */
    public static void showWarningToast() {
        showToast("网络不可用，请检查网络连接");
    }

    public static void showNetworkError() {
        showWarningToast();
    }

    public static void showNoNetworkToast() {
        showWarningToast();
    }

    public static void showNoNetwork() {
        showWarningToast();
    }

    /**
     * 未登录
     */
    public static void showErrorToast() {
        showToast("您还未登录，请先登录");
    }
}
