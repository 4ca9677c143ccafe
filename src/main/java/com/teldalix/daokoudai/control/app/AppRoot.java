/*
 * Application entry point that keeps itself in a static field for app-wide context access, starts
 * analytics, sends uncaught exceptions to an error screen and then kills the process, and opens
 * pushed URLs in a browser screen; it also holds global flags and debug-server lookups.
 */
package com.teldalix.daokoudai.control.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.teldalix.daokoudai.common.manager.AnalyticsInit;
import com.teldalix.daokoudai.view.activity.common.CrashActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 应用入口
 */
public class AppRoot extends Application {

    /**
     * 调试用的接口服务器(系统属性), 设置后各接口域名指向它
     */
    public static final String API_SERVER_PROPERTY = "api.server";

    /**
     * Process-wide mutable flags; this class doesn't save them, so they start false in each new
     * process.
     */
    public static boolean privacyAccepted;
    public static boolean debugLogging;
    public static boolean notificationsEnabled;
    public static boolean needRefresh;

    private static AppRoot instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getAppContext works during analytics setup; calling getAppContext before
        // onCreate throws NullPointerException.
        instance = this;
        AnalyticsInit.init(this);
        // 未捕获的异常: 在单独的进程里显示出错页面, 然后结束本进程
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // NEW_TASK is needed to start an activity from a non-activity context, and the
                // exception's text goes in the error extra.
                startActivity(new Intent(AppRoot.this, CrashActivity.class).putExtra("error", String.valueOf(e))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // The previous default handler is not called, and the process ends right after the
                // launch request.
                Process.killProcess(Process.myPid());
            }
        });
        // 点击推送: 打开推送的页面, 返回时进入启动页
        PushAgent.getInstance(this).setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void openUrl(Context context, UMessage msg) {
                startActivity(new Intent(context, WebBrowserActivity.class).putExtra("url", msg.url)
                        .putExtra("title", msg.title).putExtra("isFromPush", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    public static AppRoot getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    /**
     * 应用是否可调试
     */
    public static boolean isDebug() {
        // False before onCreate; otherwise it reads the manifest's debuggable flag and is
        // independent of the api.server property.
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 调试包: 接口指向调试服务器
     */
    public static boolean isDebugBuild() {
        return getApiServer() != null;
    }

    /**
     * 调试服务器地址, 如 http://127.0.0.1:18080/
     */
    public static String getApiServer() {
        // Null when the property is unset, which makes isDebugBuild false.
        return System.getProperty(API_SERVER_PROPERTY);
    }
}
