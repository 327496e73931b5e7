/*
 * Handles broadcasts with the action "com.bp.notify.click". It builds a launch intent from the
 * click_type extra, records the click type, and collapses the status bar. It then starts the
 * activity if one resolves. Every exception inside onReceive is caught and printed.
 */
package com.bp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bp.util.FileUtils;

import java.lang.reflect.Method;

public class NotifyClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.bp.notify.click".equals(action)) {
                // click_type defaults to 0 when missing. This call passes an empty package name
                // and resource id -1.
                Intent launchIntent = FileUtils.createLaunchIntent(context, "",
                        intent.getIntExtra("click_type", 0), -1);
                FileUtils.recordClickType(intent.getIntExtra("click_type", 0));

                collapseStatusBar(context);

                if (launchIntent != null) {
                    // NEW_TASK is needed to start an activity from a receiver's context, which is
                    // not an activity.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage(context.getPackageName());

                    PackageManager mPackageManager = context.getPackageManager();
                    if (mPackageManager != null) {
                        // The activity is started only when resolveActivity finds a match, so a
                        // launch intent with no target starts nothing.
                        if (launchIntent.resolveActivity(mPackageManager) != null) {
                            context.startActivity(launchIntent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collapses the notification shade through the status bar service, found by reflection. The
     * method is named collapse up to API 16 and collapsePanels after that. A missing method or a
     * refused call is printed and ignored.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
