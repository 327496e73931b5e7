package com.bp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * File helpers, the app's state (visible activities, running services) and the intent router for
 * pushes and notification clicks.
 */
public class FileUtils {

    private static ActivityWatcher activityWatcher;

    /**
     * The last path segment of a URL or path ("a.png" for "http://host/x/a.png"); "" for null.
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * The screen for a resource type: 1 the wallpaper list on wallpaper pkgName, 2 the icon list;
     * null for any other type.
     */
    public static Intent createLaunchIntent(Context context, String pkgName, int type, int resourceId) {
        Intent intent = new Intent();
        if (type == 1) {
            intent.setClassName(context.getPackageName(), "com.bp.activity.ActMainActivity");
            intent.putExtra("param_name", pkgName);
        } else if (type == 2) {
            intent.setClassName(context.getPackageName(), "com.bp.launcher.activity.ThemeListActivity");
        } else {
            return null;
        }
        return intent;
    }

    /**
     * Follows the app's activities from now on, for isAppVisible and getTopActivityName.
     */
    public static void watchActivities(Application application) {
        activityWatcher = new ActivityWatcher();
        application.registerActivityLifecycleCallbacks(activityWatcher);
    }

    /**
     * True while one of the app's activities is started.
     */
    public static boolean isAppVisible() {
        return activityWatcher != null && activityWatcher.started > 0;
    }

    /**
     * Class name of the resumed activity, or null.
     */
    public static String getTopActivityName() {
        return activityWatcher == null ? null : activityWatcher.top;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts a click on the notification's button of that type.
     */
    public static void recordClickType(int type) {
        EventTracker.trackEvent("L_Notify", "Notify_Click", String.valueOf(type), 0L);
    }

    private static class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
        int started;
        String top;

        @Override
        public void onActivityStarted(Activity activity) {
            started++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            top = activity.getClass().getName();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            started--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity.getClass().getName().equals(top)) {
                top = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
