/*
 * Serves as a base activity with the same touch handling, default-Configuration Resources,
 * MobclickAgent reporting and destroy cleanup as AppBaseActivity, but with no initContentView hook
 * and no status bar styling. onCreate runs initBase and then the setup hooks in a fixed order,
 * choosing restoreState or setupDefaults by whether a saved Bundle exists. onStart and onStop
 * share the cached flag in AppSettings: onStop clears it when the app is reported as not in the
 * foreground, and the next onStart sets it, calls onSessionStart and may start
 * GestureLockScreenActivity.
 */
package com.teldalix.daokoudai.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.analytics.FeatureFlags;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.GestureLockScreenActivity;
import com.teldalix.daokoudai.view.widget.BehaviorLogger;
import com.teldalix.daokoudai.view.widget.dialog.DialogManager;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
public abstract class SimpleBaseActivity extends AppCompatActivity {

    private View contentView;

    protected Activity activity;
    protected String cacheDir;
    protected String imageDir;
    
    /**
     * True only when v is an EditText and the event point falls outside its window rectangle; a
     * null or non-EditText focus gives false, so callers can cast v after a true result.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            EditText et = (EditText) v;
            int[] l = { 0, 0 };
            et.getLocationInWindow(l);
            int left = l[0], top = l[1];
            // Strict comparisons make edges count as outside: top 50 and height 40 puts y 90
            // outside and y 70 inside.
            if (event.getX() > left && event.getX() < left + et.getWidth()
                    && event.getY() > top && event.getY() < top + et.getHeight())
                return false;
            else
                return true;
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Depends on activity from initBase; if no layout is set yet, getChildAt(0) gives null and the
     * next call looks again.
     */
    public View getContentView() {
        if (contentView == null) {
            ViewGroup viewGroup = (ViewGroup) (activity.getWindow().getDecorView().findViewById(android.R.id.content));
            contentView = viewGroup.getChildAt(0);
        }
        return contentView;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN with a focused EditText and a point outside it hides the keyboard and
        // clears focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
//                WindowToken ,此方法是来让软键盘缩回去的
                if (imm != null) {
                    imm.hideSoftInputFromWindow(((EditText)v).getWindowToken(), 0);
                    // 清除焦点，否则用户下次点击EditText，会直接弹出软键盘
                    if(v != null) {
                        ((EditText)v).clearFocus();
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
        }
        // Mirrors Activity.dispatchTouchEvent's window-then-onTouchEvent chain without the
        // onUserInteraction call on a down event.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    protected void initBase() {
    	
    	if (!FeatureFlags.ENABLED) {
    		// penaltyDeath makes any main-thread network access end the process after logging,
    		// while FeatureFlags.ENABLED is false.
    		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().penaltyDeath().build());
    	}
        getApplicationContext();
        activity = this;
        // Called for its effect of applying the default Configuration through the override below;
        // the result is not kept.
        getResources();
        // Built as a Urls constant plus the package channel plus "/", ready for a name to be
        // appended.
        imageDir = Urls.API_V2_BASE +PackageUtils.getChannel(SimpleBaseActivity.this)+"/";
        cacheDir = Urls.API_V3_BASE +PackageUtils.getChannel(SimpleBaseActivity.this)+"/";
    }

    @Override
    public Resources getResources() {
        // Always use the default configuration, ignoring e.g. the system font scale
        Resources res = super.getResources();
        // Each call resets the shared Resources to a default Configuration, e.g. font scale 1.3
        // back to 1.0, before returning it.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public String getPageName() {
        String name = getClass().getSimpleName();
        return name;
    }

    public String getDestroyKey() {
        return getClass().getSimpleName() + "_destroy";
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Always passes true, so the task goes to the back even from a non-root activity.
        return super.moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
        // With no initContentView hook, initViews is the first hook after initBase.
        initViews();
        initPreferences();
        // A saved Bundle goes to restoreState and skips setupDefaults; a fresh start only gets
        // setupDefaults.
        if (savedInstanceState != null) {
        	restoreState(savedInstanceState);
        }else{
        	setupDefaults();
        }
        initData();
        initListeners();
        initEvents();
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with the class's simple name plus "_destroy" before dialogs are
        // dismissed and the activity is torn down.
        RequestManager.cancelRequests(getDestroyKey());
        DialogUtils.dismissLoadingDialog();
        DialogManager.dismissAll();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	saveState(outState);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// The flag is false on first start and after onStop cleared it, so this block runs once
    	// per return to the foreground.
    	if (!AppSettings.isCachedFlag()) {
    		AppSettings.setCachedFlag(true);
    		AppRoot.notificationsEnabled=true;
    		AppRoot.debugLogging = true;
    		onSessionStart();
			if (!AppRoot.privacyAccepted&&UserInfoCache.getInstance().getUserInfo() != null) {
				AppRoot.privacyAccepted = false;
				// Show the gesture lock after more than a minute in the background
	    		if (!TextUtils.isEmpty(AppSettings.getLoginName())) {
	    			// A stored time 90000 ms behind the fresh reading passes the 60000 ms limit
	    			// and opens the lock screen; 30000 ms behind does not.
	    			if (DateUtils.getTodayStartMillis() - AppSettings.getAppBackgroundTime() > 60 * 1000) {
	    				GestureLockScreenActivity.startDefault(this);
	    			}
	    		} else {
	    			// With no saved login name the lock screen opens whatever the elapsed time.
	    			GestureLockScreenActivity.startDefault(this);
	    		}
			}
			AppRoot.privacyAccepted = false;
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
        // Records the time onStart compares later and clears the flag so the next onStart runs the
        // session block again.
        if (!PackageUtils.isAppInForeground(getApplicationContext())) {
        	AppSettings.setAppBackgroundTime(DateUtils.getTodayStartMillis());
        	AppSettings.setCachedFlag(false);
        	BehaviorLogger.upload();
        }
		AppRoot.privacyAccepted = false;
    }
    /*** Callbacks**/
    protected void restoreState(Bundle outState){
    }
    
    protected void saveState(Bundle outState){
    }
    
    /**
     * Called once per session from onStart before the gesture lock check; the default does
     * nothing.
     */
    public void onSessionStart(){
    	
    }
    
    /*** Your methods**/
    protected void setupDefaults(){
    }
    
    protected void initViews() {
    }
    
    protected void initListeners() {
    }
    
    protected void initEvents() {
    }
    
    protected void initAdapter() {
    }
    
    protected void initPreferences() {
    }
    
    protected void initData() {
    }
}
