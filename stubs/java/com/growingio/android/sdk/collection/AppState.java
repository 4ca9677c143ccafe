// Stand-in for the GrowingIO agent (not served): AppState, the app context and the activity in front (tracked from first use on).
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class AppState implements Application.ActivityLifecycleCallbacks {
    private static AppState instance;
    private final Application application;
    private WeakReference<Activity> foreground = new WeakReference<>(null);

    private AppState(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState(ActivityThread.currentApplication());
        }
        return instance;
    }

    public Context getContext() {
        return application;
    }

    public Activity getForegroundActivity() {
        return foreground.get();
    }

    /** The page is the foreground activity's class name, or "" when none is known. */
    public String getPageName() {
        Activity activity = foreground.get();
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foreground = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
