/*
 * Hosts a four-tab screen (home, transfer, core enterprise, account) in a ViewPager driven by a
 * TabLinearLayout, and starts app-wide work when created. That work is a home-data request and a
 * transfer-switch request whose results go to AppSettings, an enterprise-news badge request, a
 * time-change receiver, Umeng push registration and, on session start, a version check.
 * currentPage ties the tab listener to onStop, and both write page-view records through
 * BehaviorLogger tagged with the referrer from the launching intent. EventBus events switch tabs
 * or clear the enterprise badge. The static checkAppUpdate keeps the last update URL and text so
 * onActivityResult can rebuild the update dialog once install permission is granted.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.daldafen.tool.view.bar.StatusBarUtils;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.Logger;
import com.teldalix.daokoudai.util.NetworkSpeedMonitor;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.SimpleBaseActivity;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.control.receiver.TimeChangeReceiver;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.bean.home.Home;
import com.teldalix.daokoudai.view.activity.account.AllChangeFragment;
import com.teldalix.daokoudai.view.activity.account.LanmaoAccountOpenActivity;
import com.teldalix.daokoudai.view.activity.account.TabAccountFragment;
import com.teldalix.daokoudai.view.activity.enterprise.TabEnterpriseFragment;
import com.teldalix.daokoudai.view.activity.home.TabHomeFragment;
import com.teldalix.daokoudai.view.widget.BehaviorLogger;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.tab.TabLinearLayout;
import com.teldalix.daokoudai.view.widget.tab.TabPagerAdapter;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类是那个有四个 Fragment 的 ViewPager 加 TabLinearLayout 拼成的 UI ，
 * 还有 App 启动时候需要执行的初始化工作。
 */
public class TabMainActivity extends SimpleBaseActivity {
    private NViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    public List<Fragment> fragments;
    private TabLinearLayout tabLayout;
    private long lastBackPressTime;
    /**
     * Index of the tab last recorded by the page listener. onPageSelected reads it as the page
     * being left before overwriting it, and onStop reads it as the page visible when the activity
     * stops.
     */
    public int currentPage = 0;//当前选中的tab
    /**
     * Set only when onPageSelected writes a record for leaving page 0, 1 or 2.
     */
    public long pageEnterTime;//切换tab的时间
    private TabHomeFragment homeFragment;
    private AllChangeFragment allChangeFragment;

    /**
     * One row per tab in pager order, with the checked drawable first and the unchecked one
     * second. These rows, tabTitles and the fragments list must keep the same order, since index 1
     * (transfer) and index 2 (enterprise badge) are also hard-coded elsewhere in this class.
     */
    private int[][] tabIcons = {{R.drawable.home_checked, R.drawable.home_unchecked}
            , {R.drawable.allchange_checked, R.drawable.allchange_unchecked}
            , {R.drawable.core_enterprise_checked, R.drawable.core_enterprise_unchecked}
            , {R.drawable.account_checked, R.drawable.account_unchecked}};
    private String[] tabTitles = {"首页"
            , "转让"
            , "核心企业"
            , "我的"};
    int tabNormalColor, tabSelectedColor;//默认底部字体的颜色, 选中时底部字体的颜色
    /**
     * Read from the launching intent's "from" extra (WelcomeActivity passes "WelcomeActivity") and
     * written as the "reffer" field of every page-view record. When the extra is absent it is
     * null, and JSONObject.put then leaves the field out.
     */
    public String referrer;//页面来源

    //监听时间的变化的广播
    private TimeChangeReceiver timeChangeReceiver;

    @Override
    protected void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setStatusBar(activity, true);
        } else {
            StatusBarUtils.setStatusBarCompat(activity);
        }
        setContentView(R.layout.activity_tab_main);
        // Paired with the unregister in onDestroy; without it changeState never receives
        // ParamHolder events.
        EventBus.getDefault().register(this);
        // A pending auth flag opens the account-opening screen once and is cleared right away, so
        // later launches skip it.
        if (AppSettings.isAuthTemp()) {
            Intent intent = new Intent(activity, LanmaoAccountOpenActivity.class);
            startActivity(intent);
            AppSettings.setAuthTemp(false);
        }
        // The force-logout flag is cleared on creation and again in onDestroy.
        if (AppSettings.isForceLogout()) {
            AppSettings.setForceLogout(false);
        }
        requestHomeData();
        //初始化底部tab和viewpager
        initTabsAndPager();
        AppSettings.setLauncher(true);
        // The receiver is registered on the application context, so unregisterTimeChangeReceiver
        // must use that same context.
        registerTimeChangeReceiver();
        registerPush();
        referrer = getIntent().getStringExtra("from");
        // Runs after initTabsAndPager, so tabLayout is normally set when the badge callback fires;
        // the callback still null-checks it.
        requestEnterpriseDynamicCount();
        requestConvertSwitchStatus();
    }

    /**
     * 获取转让开关状态的接口
     */
    private void requestConvertSwitchStatus() {
        // With no network a toast is shown, but the method does not return, so the request is
        // still queued.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showNoNetworkToast();
        }

        Map<String, String> paramMap = new HashMap<>();
        // The endpoint takes no parameters, so params is sent as an empty string.
        paramMap.put("params", "");

        ApiRequest apiRequest = new ApiRequest(
                cacheDir + "getConvertSwitchStatus", paramMap, new ApiErrorCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String url) {
                JSONObject j = ApiRequest.parseData(url);
                // On a null parse result the stored switch value is left as it was.
                if (j == null) {
                    return;
                }
                // optBoolean yields false when "switch" is missing or not convertible to a
                // boolean, which turns the switch off.
                AppSettings.setChangeStatus(j.optBoolean("switch"));
            }
        });
        RequestManager.add(apiRequest, getPageName());
    }

    /**
     * 请求首页数据，保存是否开户且有商品类目
     */
    private void requestHomeData() {
        Map<String, String> paramMap = new HashMap<>();
        JSONObject paramJson = new JSONObject();
        try {
            // Signed-out users send an empty token rather than omitting the field.
            if (UserInfoCache.getInstance().getUser() != null) {
                paramJson.put("token", UserInfoCache.getInstance().getUser().getToken());
            } else paramJson.put("token", "");
            // Each content version is sent as 0 on every launch.
            paramJson.put("activityBannerVersion", 0);
            paramJson.put("h5Version", 0);
            paramJson.put("enterpriseSpeakVersion", 0);
            paramJson.put("mediaVersion", 0);
            paramJson.put("companyNewsVersion", 0);
            paramMap.put("params", paramJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest apiRequest = new ApiRequest(
                cacheDir + "appHomeData", paramMap, new ApiErrorCallback() {
            @Override
            public void onSuccess(String url) {
                JSONObject j = ApiRequest.parseData(url);
                if (j == null) {
                    return;
                }

                Home home = Home.fromJson(j);
                // Of the parsed Home, only the open-and-has-goods-class flag is kept.
                AppSettings.setOpenHaoke(home.isOpenAndHaveGoodsClass());
            }
        });
        RequestManager.add(apiRequest, getPageName());
    }

    /**
     * 获取新的企业动态数接口
     */
    private void requestEnterpriseDynamicCount() {
        // As in requestConvertSwitchStatus, the offline toast does not stop the method. Only a
        // missing user does, so guests never send this request.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showNoNetworkToast();
        }
        if (UserInfoCache.getInstance().getUser() == null) return;
        JSONObject j = new JSONObject();
        Map<String, String> paramMap = new HashMap<>();
        try {
            j.put("token", UserInfoCache.getInstance().getUser().getToken());
            paramMap.put("params", j.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest apiRequest = new ApiRequest(
                cacheDir + "getEnterpriseDynamicCount"
                , paramMap, new ApiErrorCallback() {
            @Override
            public void onSuccess(String url) {
                JSONObject j = ApiRequest.parseData(url);
                if (j == null) {
                    return;
                }
                // optInt gives 0 when count is absent, so only a positive count shows the badge on
                // tab 2, the core-enterprise tab. The badge is cleared only by a ParamHolder with
                // code 7 in changeState.
                int count = j.optInt("count");
                if (count > 0) {
                    if (tabLayout != null)
                        tabLayout.showBadge(2);
                }
            }

            // onFinish dismisses the loading dialog that onStart shows.
            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        });
        RequestManager.add(apiRequest, getPageName());
    }

    /**
     * 注册广播
     */
    private void registerTimeChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);//系统时间改变的action。比如系统时间被修改时，能被接收到广播
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);//时区改变的action。比如重新设定了时区，能被接收到广播
        filter.addAction(Intent.ACTION_DATE_CHANGED);//日期改变的action。比如日期发生变化时，能被接收到广播
        timeChangeReceiver = new TimeChangeReceiver();
        activity.getApplicationContext().registerReceiver(timeChangeReceiver, filter);
    }

    /**
     * 移除广播
     */
    private void unregisterTimeChangeReceiver() {
        if (timeChangeReceiver != null) {
            activity.getApplicationContext().unregisterReceiver(timeChangeReceiver);
            // Clearing the field makes a second call a no-op, since unregistering a receiver that
            // is already removed throws IllegalArgumentException.
            timeChangeReceiver = null;
        }
    }

    /**
     * 初始化Tabs和ViewPager
     */
    private void initTabsAndPager() {
        // The order in which fragments are added fixes the tab indices used throughout: 0 home, 1
        // transfer, 2 core enterprise, 3 account.
        fragments = new ArrayList<>();
        homeFragment = TabHomeFragment.newInstance();
        allChangeFragment = AllChangeFragment.newInstance();
        // Kept in a field because the page listener and onStop read its pageStartTime and tab
        // flags.
        enterpriseFragment = TabEnterpriseFragment.newInstance();
        TabAccountFragment accountFragment = TabAccountFragment.newInstance();
        fragments.add(homeFragment);
        fragments.add(allChangeFragment);
        fragments.add(enterpriseFragment);
        fragments.add(accountFragment);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager = (NViewPager) ViewFinder.findView(getContentView(), R.id.activity_tabmain_vpContainer);
        viewPager.setPagingEnabled(false);
        // With four pages, a limit of 3 keeps every fragment alive once created, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentPage still holds the page being left; it is copied here before being
                // overwritten at the end of this method.
                int lastPage = currentPage;
                // A record is written only when the page actually changes and the page left is
                // home, transfer or core enterprise; leaving the account tab logs nothing.
                // Example: moving from 0 to 3 writes a homePageView record, with inTime set to the
                // home fragment's lastRefreshTime and outTime set to now.
                if (lastPage != position && (lastPage == 0 || lastPage == 2 || lastPage == 1)) {
                    pageEnterTime = System.currentTimeMillis();
                    JSONObject logObject = new JSONObject();
                    JSONObject eld = new JSONObject();
                    try {
                        if (currentPage == 0) {
                            eld.put("inTime", homeFragment.lastRefreshTime);
                            logObject.put("eventName", "homePageView");
                        } else if (currentPage == 2) {
                            eld.put("inTime", enterpriseFragment.pageStartTime);
                            if (enterpriseFragment.isPubTab) {
                                logObject.put("eventName", "enterprisePubPageView");
                            } else {
                                logObject.put("eventName", "enterpriseListPageView");
                            }
                        } else if (currentPage == 1) {
                            //转让
                        }
                        logObject.put("logtime", System.currentTimeMillis());
                        eld.put("outTime", System.currentTimeMillis());
                        logObject.put("ep", eld);
                        logObject.put("reffer", referrer);
                        BehaviorLogger.saveRecord(logObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // Updated on every selection, logged or not, so the next change and onStop see the
                // correct page.
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabNormalColor = getResources().getColor(R.color.color_999999);
        tabSelectedColor = getResources().getColor(R.color.color_ff8000);

        tabLayout = (TabLinearLayout) ViewFinder.findView(getContentView(), R.id.activity_tabmain_tabs);
        tabLayout.setupTabs(tabIcons, tabTitles, tabNormalColor, tabSelectedColor);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * 注册Um
     */
    private void registerPush() {
        // On registration success, the device token is reported along with build details (display,
        // release, brand, model, manufacturer, SDK level, codename). Signed-out users send an
        // empty token.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.debug("-----deviceToken", deviceToken);
                Map<String, String> map = new HashMap<>();
                JSONObject obj = new JSONObject();
                try {
                    if (UserInfoCache.getInstance().getUser() == null) {
                        obj.put("token", "");
                    } else
                        obj.put("token", UserInfoCache.getInstance().getUser().getToken());
                    obj.put("umengDeviceToken", deviceToken);
                    obj.put("productName", Build.DISPLAY);
                    obj.put("osVersionName", Build.VERSION.RELEASE);
                    obj.put("brandName", Build.BRAND);
                    obj.put("modelName", Build.MODEL);
                    obj.put("manufacturerName", Build.MANUFACTURER);
                    obj.put("osVersionCode", Build.VERSION.SDK_INT);
                    obj.put("osVersionDisplayName", Build.VERSION.CODENAME);
                    map.put("params", obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This upload uses the imageDir prefix instead of cacheDir. Its error and success
                // callbacks ignore the result, as does onFailure below.
                RequestManager.add(new ApiRequest(imageDir
                        + "saveUmengDeviceToken", map, new ApiErrorCallback() {
                    @Override
                    public void onError(RequestError error) {
                    }

                    @Override
                    public void onSuccess(String url) {
                    }
                }), getPageName());
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    public void selectHomePage() {
        // Each select method does nothing if called before initTabsAndPager has set viewPager.
        if (viewPager != null)
            viewPager.setCurrentItem(0);
    }

    public void selectAllChangePage() {
        if (viewPager != null)
            viewPager.setCurrentItem(1);
    }

    private TabEnterpriseFragment enterpriseFragment;

    /**
     * Runs on the main thread for every posted ParamHolder. Code 1 moves to the transfer tab and
     * code 7 clears the enterprise badge; other codes fall through unhandled, including the 2
     * posted by checkAppUpdate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ParamHolder state) {
        switch (state.getCode()) {
            case 1://切换到转让tab
                viewPager.setCurrentItem(1);
                break;
            case 7:
                if (tabLayout != null) {
                    tabLayout.hideBadge(2);
                }
                break;
        }
    }

    public void selectAccountPage() {
        if (viewPager != null)
            viewPager.setCurrentItem(3);
    }

    /**
     * which picks the sub-tab inside the transfer page: 0 is left, 1 is middle, and any other
     * value, negative included, is right.
     */
    public void showInvestPage(int which) {
        if (viewPager != null)
            viewPager.setCurrentItem(1);//显示转让tab
        if (which == 0) {//跳到转让tab的左侧选项卡
            ParamHolder holder = new ParamHolder("investToLeft");
            EventBus.getDefault().post(holder);
        } else if (which == 1) {//跳到转让tab的中间选项卡
            ParamHolder holder = new ParamHolder("investToMiddle");
            EventBus.getDefault().post(holder);
        } else {//跳到转让tab的右侧选项卡
            ParamHolder holder = new ParamHolder("investToRight");
            EventBus.getDefault().post(holder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 on Android O and later is handled. If the app may now request
        // package installs, the update dialog is rebuilt as non-forced, with an empty version name
        // and the static updateUrl and updateContent left by checkAppUpdate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && requestCode == 100) {
            if (activity.getPackageManager().canRequestPackageInstalls()) {
                AccountDialogs.createUpdateDialog(activity, updateUrl, false, "", updateContent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A first press, or one more than 1500 ms after the previous one, shows the hint and
        // restarts the window; a second press inside the window finishes the activity. Example:
        // presses at t and t+1200 ms exit, while presses at t and t+2000 ms show the hint twice.
        if (lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime > 1500) {
            lastBackPressTime = System.currentTimeMillis();
            Toast ts = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT);
            if (ts instanceof Toast) {
                VdsAgent.showToast(ts);
            } else {
                ts.show();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration and the time receiver set up in initViews.
        EventBus.getDefault().unregister(this);
        unregisterTimeChangeReceiver();
        if (AppSettings.isForceLogout()) {
            AppSettings.setForceLogout(false);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The speed monitor runs only between onResume and onPause.
        NetworkSpeedMonitor.stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkSpeedMonitor.startListening();
    }

    @Override
    protected void onStop() {
        // Writes a page-view record for the tab visible when the activity stops, mirroring
        // onPageSelected. Home uses the current time as inTime while lastRefreshTime is still 0.
        // The enterprise tab is logged only if its pub or list flag is set, otherwise nothing is
        // written. The transfer tab writes a record with no eventName, and the account tab writes
        // nothing.
        int lastPage = currentPage;
        if (lastPage == 0 || lastPage == 2 || lastPage == 1) {
            long time = System.currentTimeMillis();
            JSONObject logObject = new JSONObject();
            JSONObject eld = new JSONObject();
            try {
                if (currentPage == 0) {
                    if (homeFragment.lastRefreshTime == 0) {
                        eld.put("inTime", System.currentTimeMillis());
                    } else {
                        eld.put("inTime", homeFragment.lastRefreshTime);
                    }
                    logObject.put("eventName", "homePageView");
                } else if (currentPage == 2) {
                    eld.put("inTime", enterpriseFragment.pageStartTime);
                    if (enterpriseFragment.isPubTab) {
                        logObject.put("eventName", "enterprisePubPageView");
                    } else if (enterpriseFragment.isListTab) {
                        logObject.put("eventName", "enterpriseListPageView");
                    } else {
                        super.onStop();
                        return;
                    }
                }
                logObject.put("logtime", System.currentTimeMillis());
                eld.put("outTime", System.currentTimeMillis());
                logObject.put("ep", eld);
                logObject.put("reffer", referrer);
                BehaviorLogger.saveRecord(logObject.toString());
            } catch (JSONException e1) {
                super.onStop();
                e1.printStackTrace();
            }
        }
        super.onStop();
    }

    /**
     * Static, so the static checkAppUpdate can set them and onActivityResult can read them later.
     * They hold the last server answer for the life of the process and are null until one arrives.
     */
    private static String updateUrl, updateContent;

    @Override
    public void onSessionStart() {
        super.onSessionStart();
        // Runs the version check each time the base class reports a session start.
        checkAppUpdate(activity);
    }

    /**
     * 检查app版本，弹出更新对话框
     */
    public static void checkAppUpdate(final Activity activity) {
        Map<String, String> paramMap = new HashMap<>();
        JSONObject j = new JSONObject();
        try {
            // The installed version code is sent as versionId. The URL is built from the v2 base,
            // the channel name and /updateVersion.
            j.put("versionId", PackageUtils.getVersionCode(AppRoot.getInstance()));
            paramMap.put("params", j.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest apiRequest = new ApiRequest(Urls.API_V2_BASE + PackageUtils.getChannel(AppRoot.getInstance())
                + "/updateVersion"
                , paramMap, new ApiErrorCallback() {
            @Override
            public void onSuccess(String url) {
                JSONObject j = ApiRequest.parseData(url);
                if (j == null) {
                    return;
                }
                try {
                    Boolean forceUpdate = j.optBoolean("forceUpdate", false);
                    JSONObject clientVersionObj = j.optJSONObject("clientVersion");
                    // With no clientVersion object, nothing is posted or shown. getString throws
                    // if url, content or versionName is missing, and the catch below then skips
                    // the rest; updateUrl may already have been overwritten by then.
                    if (clientVersionObj != null) {
                        updateUrl = clientVersionObj.getString("url");
                        updateContent = clientVersionObj.getString("content");
                        String versionName = clientVersionObj.getString("versionName");
                        int versionId = clientVersionObj.optInt("versionId");
                        // A ParamHolder with code 2 carries the version name, URL and text to
                        // EventBus subscribers.
                        ParamHolder mHolder = new ParamHolder(2);
                        mHolder.setLabel(versionName);
                        mHolder.setSubtitle(updateUrl);
                        mHolder.setDetail(updateContent);
                        EventBus.getDefault().post(mHolder);
                        // A forced update shows the dialog every time. Otherwise the dialog
                        // appears once per server version: with a stored mark of 5 and a versionId
                        // of 6, it is shown and the mark becomes 6, so the next check returning 6
                        // shows nothing. A missing versionId reads as 0.
                        if (forceUpdate) {
                            AccountDialogs.createUpdateDialog(activity, updateUrl, forceUpdate, versionName, updateContent);
                        } else {
                            int appVersionId = AppSettings.getUpdateMark();
                            if (appVersionId < versionId) {
                                AccountDialogs.createUpdateDialog(activity, updateUrl, forceUpdate, versionName, updateContent);
                                AppSettings.setUpdateMark(versionId);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
            }
        });
        // Tagged "logout" rather than with a page name.
        RequestManager.add(apiRequest, "logout");
    }
}
