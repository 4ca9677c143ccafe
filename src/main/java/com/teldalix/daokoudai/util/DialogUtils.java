/*
 * Keeps one app-wide loading dialog, plus input validators, a shared timer and a dp conversion.
 * The show methods create and show a dialog only while the static reference is empty, and
 * dismissLoadingDialog dismisses it and clears the reference, so a dismiss must come between shows
 * for a later show to appear.
 */
package com.teldalix.daokoudai.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.teldalix.daokoudai.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogUtils {

  private static ProgressDialog progressDialog;
  /**
   * One Timer thread runs every scheduled task, one after another.
   */
  private static Timer timer = new Timer();

  public static void showLoadingDialog(Activity activity, String content, boolean cancelable) {
    // The view is inflated and its spinner started even when no dialog is created below.
    final View view = View.inflate(activity, R.layout.dialog_loading, null);
    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.loading_progress_anim);
    view.findViewById(R.id.iv_progress).startAnimation(animation);
    if (progressDialog == null) {
      if (activity != null && !activity.isFinishing()) {
        progressDialog = new ProgressDialog(activity, R.style.NormalDialog);
        progressDialog.setCancelable(cancelable);
        VdsAgent.showDialog(progressDialog);
        // The custom layout is set on the window after the VdsAgent.showDialog call, replacing the
        // dialog's own content.
        progressDialog.getWindow().setContentView(view);
      }
    }
  }

  public static void showDefaultLoadingDialog(Activity activity) {
    showLoadingDialog(activity, activity.getString(R.string.loading_default), false);
  }

  public static void showLoadingDialog(Activity activity, String content) {
    showLoadingDialog(activity, content, false);
  }

  public static void showLoading(Activity activity) {
    showDefaultLoadingDialog(activity);
  }

  public static void showCancelableLoadingDialog(Activity activity) {
    final View view = View.inflate(activity, R.layout.dialog_loading, null);
    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.loading_progress_anim);
    view.findViewById(R.id.iv_progress).startAnimation(animation);
    if (progressDialog == null) {
      if (activity != null && !activity.isFinishing()) {
        progressDialog = new ProgressDialog(activity, R.style.NormalDialog);
        progressDialog.setCancelable(true);
        VdsAgent.showDialog(progressDialog);
        progressDialog.getWindow().setContentView(view);
      }
    }
  }

  public static void dismissLoadingDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    progressDialog = null;
  }

  public static void dismissLoading() {
    dismissLoadingDialog();
  }

  public static boolean isPhoneNumberValid(String phone) {
    // Passes only an 11-character string of digits starting with 1; matches() requires the whole
    // string to fit.
    if (TextUtils.isEmpty(phone) || phone.length() < 8) {
      return false;
    } else {
      Pattern p = Pattern.compile("1[0-9]{10}");
      Matcher m = p.matcher(phone);
      return m.matches();
    }
  }

  public static boolean isVerifyCodeValid(String codeStr) {
    // Exactly four digits; a null argument throws NullPointerException.
    return codeStr.matches("\\d{4}");
  }

  public static boolean isPasswordValid(String pwdStr) {
    // Accepts 6 to 20 characters drawn from letters, digits and the listed symbols.
    return pwdStr.matches("[A-Za-z0-9\\^$\\.\\+\\*_@!#%&~=-]{6,20}");
  }

  public static void scheduleTask(long dateTime, TimerTask task) {
    // Runs once at an absolute time in epoch milliseconds; a time already past runs as soon as
    // possible.
    timer.schedule(task, new Date(dateTime));
  }

  public static int dp2px(Context context, float dpVal) {
    float density = context.getResources().getDisplayMetrics().density;//获取当前手机的像素密度
    // Example: density 2.75 and 15 dp give 41.25 + 0.5 = 41.75, cast to 41.
    return (int) (dpVal * density + 0.5f);//四舍五入取整
  }
}
