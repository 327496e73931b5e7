/*
 * Starts the paired services by class name with the "com.bp.service" action, which their
 * onStartCommand requires before they bind to each other. Starts happen only below API 26. On
 * newer releases, or with a null context, nothing is started, and any exception is printed rather
 * than thrown.
 */
package com.bp.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ServiceStarter {
    public static void startAllServices(Context context) {
        try {
            // LocalService is asked for first. An exception there is caught by startServiceByName
            // itself, so RemoteService is still attempted.
            startServiceByName(context, LocalService.class.getName());
            startServiceByName(context, RemoteService.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startServiceByName(Context context, String className) {
        try {
            if (context != null &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                final Intent intent = new Intent("com.bp.service");
                // The explicit component points into this app's package, so the action only acts
                // as the marker the services check.
                intent.setComponent(new ComponentName(context.getPackageName(), className));
                context.startService(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
