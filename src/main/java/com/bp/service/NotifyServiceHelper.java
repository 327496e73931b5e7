/*
 * Starts NotifyUiService when it is not already running and the app may post notifications.
 * ensureNotifyService checks the running state first and then the permission. Only then does it
 * call startNotifyService, which checks the running state again and uses a foreground start on API
 * 26 and up. The permission check combines the app-wide notification importance with the
 * post-notification app-op.
 */
package com.bp.service;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.bp.util.FileUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotifyServiceHelper {
    private static void startNotifyService(Context context) {
        if (!FileUtils.isServiceRunning(context, NotifyUiService.class.getName())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A service started this way must call startForeground shortly afterwards, which
                // NotifyUiService does in onStartCommand.
                context.startForegroundService(new Intent(context, NotifyUiService.class));
            } else {
                context.startService(new Intent(context, NotifyUiService.class));
            }
        }
    }

    public static void ensureNotifyService(Context context) {
        boolean isServiceRunning = FileUtils.isServiceRunning(context, NotifyUiService.class.getName());
        if (isServiceRunning) {
            return;
        }
        boolean isNotificationPermission = areNotificationsEnabled(context);
        if (isNotificationPermission) {
            startNotifyService(context);
        }
    }

    private static boolean areNotificationsEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_NONE here means notifications for the whole app are blocked, and no
            // app-op check can override that.
            int importance = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getImportance();
            if (importance == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }

        // Reads the post-notification app-op through reflection
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by name. Any lookup or call
            // that fails ends in the false return below.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the argument to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts as
            // enabled, so any other mode gives false.
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, so a failed check is treated as notifications
        // being off.
        return false;
    }
}
