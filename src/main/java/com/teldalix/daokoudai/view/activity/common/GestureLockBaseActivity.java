/*
 * Shows the gesture lock screen once per foreground session. onStart launches it only when a user
 * is cached, a gesture password is set and the cached flag is false, setting the flag first.
 * onStop clears the flag once the app is no longer in the foreground.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.app.Activity;
import android.content.Context;

import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

public class GestureLockBaseActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        if (UserInfoCache.getInstance().getUserInfo() == null || AppSettings.getGesturePass() == null)
            return;
        if (!AppSettings.isCachedFlag()) {
            AppSettings.setCachedFlag(true);
            GestureLockScreenActivity.startDefault((Context) this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // leaving the app requires the gesture lock again on return
        if (!PackageUtils.isAppInForeground(getApplicationContext())) {
            AppSettings.setCachedFlag(false);
        }
    }

}
