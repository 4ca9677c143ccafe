/*
 * Serves as a base activity that runs overridable setup hooks in onCreate and then tints the
 * status bar white with dark icons on Lollipop and later. It shares the outside-EditText keyboard
 * hiding, default-Configuration Resources, MobclickAgent pause and resume reporting and
 * destroy-time cleanup of the other base activities. It has no onStart or onStop logic, so it
 * never reads or writes the AppSettings session flag or opens the gesture lock.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.analytics.FeatureFlags;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.view.widget.dialog.DialogManager;
import com.teldalix.daokoudai.R;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
public abstract class StatusBarBaseActivity extends AppCompatActivity {

    private View contentView;

    protected Activity activity;
    protected String cacheDir;
    protected String imageDir;
    
    /**
     * Returns true only for a focused EditText whose window rectangle does not contain the event
     * point; any other focus, including none, returns false.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            EditText et = (EditText) v;
            int[] l = { 0, 0 };
            et.getLocationInWindow(l);
            int left = l[0], top = l[1];
            // Edges count as outside because the comparisons are strict: left 0 and width 320
            // makes x 320 outside.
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
     * Needs activity from initBase and a layout set via initContentView; a null child is not
     * treated as cached, so a later call retries.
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

        // Only a finger-down is checked, so the keyboard closes at the start of a tap outside the
        // field.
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
        // Non-matching events use the window-then-onTouchEvent chain, skipping the
        // onUserInteraction call Activity makes on a down event.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    protected void initBase() {
    	
    	// While FeatureFlags.ENABLED is false, main-thread network access is logged and then ends
    	// the process.
    	if (!FeatureFlags.ENABLED) {
    		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().penaltyDeath().build());
    	}
        getApplicationContext();
        activity = this;
        // Called for the default-Configuration side effect of the override below; the returned
        // value is dropped.
        getResources();
        // Each path is a Urls constant, the package channel and a trailing slash.
        imageDir = Urls.API_V2_BASE + PackageUtils.getChannel(StatusBarBaseActivity.this) + "/";
        cacheDir = Urls.API_V3_BASE + PackageUtils.getChannel(StatusBarBaseActivity.this) + "/";
    }

    @Override
    public Resources getResources() {
        // Always use the default configuration, ignoring e.g. the system font scale
        Resources res = super.getResources();
        // Every call applies a fresh default Configuration to the shared Resources, so the colour
        // lookup in onCreate also sees default settings.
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
        // The argument is ignored; true makes the whole task move back from any activity in it.
        return super.moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
        // Sets the layout before initViews so lookups in initViews find their views.
        initContentView();
        initViews();
        initPreferences();
        // Either restoreState with the saved Bundle or setupDefaults runs, never both.
        if (savedInstanceState != null) {
        	restoreState(savedInstanceState);
        }else{
        	setupDefaults();
        }
        initData();
        initListeners();
        initEvents();
        initAdapter();

        // Styling runs after all hooks, so it applies to the window whatever layout the hooks set;
        // the light bit is OR-ed in to keep existing system UI flags.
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
        // Cancels requests tagged with the class's simple name plus "_destroy" and dismisses
        // dialogs before super.onDestroy.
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
    	// saveState runs after the framework has written its own state, so subclasses add their
    	// keys to the same Bundle that restoreState later receives.
    	saveState(outState);
    }
    
    /*** Callbacks**/
    protected void restoreState(Bundle outState){
    }
    
    protected void saveState(Bundle outState){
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
