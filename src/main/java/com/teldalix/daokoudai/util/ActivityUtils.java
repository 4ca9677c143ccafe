/*
 * Helpers for checking whether an Activity is still usable and for starting activities from any
 * Context.
 */
package com.teldalix.daokoudai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ActivityUtils {

  public static boolean isActivityAlive(Activity activity) {
    boolean bResult = false;
    // isDestroyed exists only from API 17, so older devices rely on the finishing check alone; a
    // null activity yields false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      bResult = null != activity && !activity.isDestroyed() && !activity.isFinishing();
    } else {
      bResult = null != activity && !activity.isFinishing();
    }
    return bResult;
  }

  /**
   * Starts from any Context; a non-Activity context (the application) needs a new task.
   */
  public static void start(Context context, Intent intent) {
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  public static void start(Context context, Class<?> cls) {
    // Builds an explicit intent for cls, so the new-task rule above applies here too.
    start(context, new Intent(context, cls));
  }
}
