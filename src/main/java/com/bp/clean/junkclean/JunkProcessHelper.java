/*
 * Kills background processes of user apps when the junk list holds checked system-app items.
 * killBackgroundJunk walks the running processes and resolves each process name as a package. It
 * skips the process unless the junk list has a SystemAppItem in state 1, the app is user-installed
 * or an updated system app, and the package is not this app. The packages that remain reach
 * ActivityManager.killBackgroundProcesses only while CleanState is not enabled.
 */
package com.bp.clean.junkclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.bp.clean.model.JunkItem;
import com.bp.clean.model.SystemAppItem;

import java.util.List;

public class JunkProcessHelper {
    /**
     * Returns true as soon as any SystemAppItem has state 1, so within one call the answer is the
     * same for every process.
     */
    private static boolean hasSystemAppJunk(List<JunkItem> junkList, int uid) {
        for (JunkItem item : junkList) {
            if (item instanceof SystemAppItem) {
                SystemAppItem app = (SystemAppItem) item;
                if (1 == app.getState())
                    return true;
            }
        }
        return false;
    }

    public static boolean isUserApp(ApplicationInfo info) {
        int mask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        // Updated system apps count as user apps; otherwise only an app with neither flag set
        // qualifies. FLAG_SYSTEM alone gives false, FLAG_SYSTEM with FLAG_UPDATED_SYSTEM_APP gives
        // true, and no flags gives true.
        return (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ? true : (info.flags & mask) == 0 ? true : false;
    }

    /**
     * Matches the id of the default input method from secure settings against the enabled input
     * methods and returns that method's package. It returns an empty string when nothing matches
     * or the list is null.
     */
    private static String getDefaultInputMethodPackage(Context context) {
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = inputMgr.getEnabledInputMethodList();
        String id = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        String pkgName = "";
        int N = mInputMethodProperties == null ? 0 : mInputMethodProperties.size();
        for (int i = 0; i < N; i++) {
            InputMethodInfo p = mInputMethodProperties.get(i);
            if (p.getId().equals(id)) {
                pkgName = p.getPackageName();
                break;
            }
        }
        return pkgName;
    }

    private static boolean isOwnPackage(Context context, String packageName) {
        // A null or empty name is never treated as this app.
        if (TextUtils.isEmpty(packageName))
            return false;

        return context.getPackageName().equals(packageName);

    }

    public static void killBackgroundJunk(Context context, List<JunkItem> junkList) {
        // A null context or an empty list ends the call with nothing killed.
        if (context == null || junkList == null || junkList.size() == 0)
            return;

        boolean plusOneClick = CleanState.getInstance().isEnabled();
        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, which is checked below.
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        final String myPackageName = context.getPackageName();
        final String inputMethodPkg = getDefaultInputMethodPackage(context);
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                if (processInfo != null) {
                    String processName = processInfo.processName;
                    if (processName != null && processName.length() > 0) {
                        try {
                            String pkgName = processInfo.processName;
                            String[] pkgList = processInfo.pkgList;
                            // Process names such as "pkg:service" are not package names;
                            // getPackageInfo throws for them, and the catch below skips that
                            // process.
                            ApplicationInfo info = pm.getPackageInfo(pkgName, 0).applicationInfo;

                            if (false == hasSystemAppJunk(junkList, info.uid) || info == null || !isUserApp(info) || pkgName.equals(myPackageName) || isOwnPackage(context, pkgName))
                                continue;

                            if (plusOneClick) {
                                for (String pkg : pkgList) {
                                    if (pkg.equals(inputMethodPkg)) {
                                    }
                                }
                            } else {
                                // Needs the KILL_BACKGROUND_PROCESSES permission, and only affects
                                // processes the system considers to be in the background.
                                am.killBackgroundProcesses(pkgName);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            }
        }
    }
}
