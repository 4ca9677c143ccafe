/*
 * Serves as a base activity that runs a fixed sequence of overridable setup hooks in onCreate,
 * tints the status bar white on Lollipop and later, and hides the soft keyboard when a touch lands
 * outside the focused EditText. It also pins Resources to a default Configuration, reports pause
 * and resume to MobclickAgent, and on destroy cancels tagged requests and dismisses dialogs.
 * onStart and onStop share a cached flag in AppSettings: onStop clears it once the app is reported
 * as not in the foreground, and the next onStart sets it again, calls onSessionStart and may open
 * GestureLockScreenActivity.
 */
package com.teldalix.daokoudai.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.teldalix.daokoudai.R;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
public abstract class AppBaseActivity extends AppCompatActivity {

    private View contentView;

    protected Context appContext;
    protected Activity activity;
    protected String cacheDir;
    protected String imageDir;
    protected Resources resources;
    
    /**
     * Returns true only when v is an EditText and the event point lies outside the field's
     * rectangle, built from getLocationInWindow plus its width and height; a null or non-EditText
     * focus gives false, which is what lets dispatchTouchEvent cast v to EditText after this
     * check.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            EditText et = (EditText) v;
            int[] l = { 0, 0 };
            et.getLocationInWindow(l);
            int left = l[0], top = l[1];
            // Bounds are strict, so a point on an edge counts as outside: with left 100 and width
            // 200, x 150 is inside, but x 300 equals left + width and returns true.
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
     * Needs activity from initBase and a layout already set; before that getChildAt(0) yields
     * null, and because null is what the cache tests for, the lookup simply runs again on the next
     * call.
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

        // Only the finger-down that starts a gesture is checked, so moves and ups pass through
        // unchanged.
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
                // The outside-touch path still uses the normal Activity dispatch, so the view
                // under the finger receives the same down event.
                return super.dispatchTouchEvent(ev);
            }
        }
        // Other events go to the window and then to onTouchEvent, the same chain
        // Activity.dispatchTouchEvent uses, but without its onUserInteraction call on ACTION_DOWN.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    protected void initBase() {
    	
    	// With FeatureFlags.ENABLED false, network access on this thread is logged and then ends
    	// the process, because penaltyDeath is set.
    	if (!FeatureFlags.ENABLED) {
    		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().penaltyDeath().build());
    	}
        // appContext and resources are filled here, so subclasses can read them only after
        // onCreate has called initBase.
        appContext = getApplicationContext();
        activity = this;
        resources = getResources();
        // Each path is a Urls constant, then the package channel, then a trailing slash, so
        // callers can append a name directly.
        imageDir = Urls.API_V2_BASE +PackageUtils.getChannel(AppBaseActivity.this)+"/";
        cacheDir = Urls.API_V3_BASE +PackageUtils.getChannel(AppBaseActivity.this)+"/";
    }

    @Override
    public Resources getResources() {
        // Always use the default configuration, ignoring e.g. the system font scale
        Resources res = super.getResources();
        // Each call builds a fresh default Configuration and applies it to the shared Resources,
        // so a font scale of 1.3 is back to 1.0 before any lookup; initBase and the status bar
        // colour both go through here.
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
        // The nonRoot argument is ignored and true always passed, so the whole task moves back
        // even when this activity is not the task root.
        return super.moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
        // initContentView runs before initViews so the layout exists when views are looked up;
        // initData runs only after state is either restored or defaulted.
        initContentView();
        initViews();
        initPreferences();
        // restoreState and setupDefaults are exclusive: a recreated activity gets its saved Bundle
        // and skips the defaults.
        if (savedInstanceState != null) {
        	restoreState(savedInstanceState);
        }else{
        	setupDefaults();
        }
        initData();
        initListeners();
        initEvents();
        initAdapter();

        // The translucent flag is cleared so the window paints the status bar itself; the
        // light-status-bar bit is OR-ed into the current flags so other system UI flags are kept.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_white));

            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with the simple class name plus "_destroy", e.g.
        // "LoginActivity_destroy" for a subclass named LoginActivity.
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
    	// per return to the foreground, not once per activity start.
    	if (!AppSettings.isCachedFlag()) {
    		AppSettings.setCachedFlag(true);
    		AppRoot.notificationsEnabled=true;
    		AppRoot.debugLogging = true;
    		onSessionStart();
			if (!AppRoot.privacyAccepted&&UserInfoCache.getInstance().getUserInfo() != null) {
				AppRoot.privacyAccepted = false;
				// Show the gesture lock after more than a minute in the background
	    		if (!TextUtils.isEmpty(AppSettings.getLoginName())) {
	    			// The time stored in onStop is subtracted from a fresh
	    			// DateUtils.getTodayStartMillis() reading; a difference of 60001 ms starts the
	    			// lock screen, exactly 60000 does not.
	    			if (DateUtils.getTodayStartMillis() - AppSettings.getAppBackgroundTime() > 60 * 1000) {
	    				GestureLockScreenActivity.startDefault(this);
	    			}
	    		} else {
	    			GestureLockScreenActivity.startDefault(this);
	    		}
			}
			AppRoot.privacyAccepted = false;
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
        // The time recorded here is what onStart compares later, and clearing the flag re-arms the
        // session block for the next onStart.
        if (!PackageUtils.isAppInForeground(getApplicationContext())) {
        	AppSettings.setAppBackgroundTime(DateUtils.getTodayStartMillis());
        	AppSettings.setCachedFlag(false);
        	BehaviorLogger.upload();
        }
		// privacyAccepted is reset on every stop, whether or not the app left the foreground.
		AppRoot.privacyAccepted = false;
    }
    /*** Callbacks**/
    protected void restoreState(Bundle outState){
    }
    
    protected void saveState(Bundle outState){
    }
    
    /**
     * Called from onStart once per session, after the AppRoot flags are set and before the gesture
     * lock check; the default does nothing.
     */
    public void onSessionStart(){
    	
    }
    
    /*** Your methods**/
    protected void setupDefaults(){
    }
    
    /**
     * 设置界面布局, 在 initViews 之前调用
     */
    protected void initContentView() {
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
