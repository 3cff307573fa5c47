/*
 * Keeps a process-wide application context and the most recently resumed activity. init stores the
 * context and registers the single instance for lifecycle callbacks; until then getContext returns
 * null and topActivity never changes. onActivityResumed sets the top activity, and
 * onActivityDestroyed clears it only when it is that same activity.
 */
package com.lanriza.union.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Holds the application context and the activity last resumed. MyApplication sets it up.
 */
public final class AppContextHolder implements Application.ActivityLifecycleCallbacks {
    /**
     * Created with the class, so getInstance works even before init.
     */
    private static final AppContextHolder instance = new AppContextHolder();
    private static Context context;
    private Activity topActivity;

    public static void init(Application application) {
        context = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static Context getContext() {
        return context;
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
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
        // A destroyed activity is not kept.
        if (topActivity == activity) {
            // When A opens B, B resumes before A is destroyed, so the check keeps B as the top
            // activity when A's destruction comes later.
            topActivity = null;
        }
    }
}
