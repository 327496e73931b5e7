/*
 * Asks the package manager for every main launcher activity and wraps each as an App; findApp maps
 * an item back to one of them by its intent's component. Nothing is cached, so every call queries
 * again and reloads all labels and icons.
 */
package com.bp.launcher.model;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.bp.common.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps that have a launcher activity, read from the package manager.
 */
public class AppManager {

    public List<App> getApps() {
        PackageManager pm = AppContext.getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<App> apps = new ArrayList<>();
        // One App per launcher activity, so a package with two launcher activities gives two
        // entries.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            App app = new App();
            app._label = info.loadLabel(pm).toString();
            app._packageName = info.activityInfo.packageName;
            app._className = info.activityInfo.name;
            app._icon = info.loadIcon(pm);
            apps.add(app);
        }
        return apps;
    }

    /**
     * The installed app that the item's intent starts, or null when it is not installed.
     */
    public App findApp(Item item) {
        // Only an intent with an explicit component can match; an item with no intent or an
        // implicit one gives null.
        ComponentName component = item.getIntent() == null ? null : item.getIntent().getComponent();
        if (component == null) {
            return null;
        }
        for (App app : getApps()) {
            // Both the package and the class name must match, so another activity of the same
            // package is not taken.
            if (app._packageName.equals(component.getPackageName()) && app._className.equals(component.getClassName())) {
                return app;
            }
        }
        return null;
    }
}
