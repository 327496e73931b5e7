/*
 * Keeps the listener from the latest init in a static field; the static queries read its counter
 * and its recorded name, and answer as in the background, or with null, until init has run.
 */
package com.bp.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Whether the app is in the background (no activity of it started), and which activity is resumed.
 * BpApplication registers it.
 */
public class AppStateUtil implements Application.ActivityLifecycleCallbacks {

    private static AppStateUtil current;
    /**
     * Activities between onStart and onStop. Switching screens keeps it above 0, because the new
     * activity starts before the old one stops: A started (1), B starts (2), A stops (1).
     */
    private int started;
    private String resumed;

    public static void init(Application application) {
        current = new AppStateUtil();
        application.registerActivityLifecycleCallbacks(current);
    }

    public static boolean isBackground() {
        return current == null || current.started == 0;
    }

    /** Class name of the resumed activity, or null. */
    public static String getResumedActivityName() {
        return current == null ? null : current.resumed;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Compared by class name, so the pause of an activity other than the one last resumed
        // leaves the recorded name in place.
        if (activity.getClass().getName().equals(resumed)) {
            resumed = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
