package com.teldalix.daokoudai.util;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {

  public static boolean isActivityAlive(Activity activity) {
    boolean bResult = false;
    // isDestroyed exists only from API 17, so older releases check finishing alone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      bResult = null != activity && !activity.isDestroyed() && !activity.isFinishing();
    } else {
      bResult = null != activity && !activity.isFinishing();
    }
    return bResult;
  }
}
