/*
 * Prepares launcher tests with a given number of launchable apps, and hands back the dock items
 * stored in HomeActivity's database.
 */
package com.bp.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

import com.bp.common.util.AppContext;
import com.bp.launcher.model.Item;
import com.bp.ui.setup.AppSetup;

import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Installs launchable apps named app0, app1, ... in Robolectric's package manager, and points
 * AppContext (which keeps the first application it gets) at this test's application.
 */
public class InstalledApps {

    public static List<Item> install(int count) throws Exception {
        // AppContext is set through reflection before the launcher code reads it, so the helper
        // sees this test's application rather than one from an earlier test.
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (int i = 0; i < count; i++) {
            ComponentName name = new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main");
            // Each package gets a Main activity with a MAIN action and LAUNCHER category filter,
            // which is what makes the package count as launchable.
            pm.addActivityIfNotPresent(name);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(name, filter);
        }
        // The returned list is read from the database rather than built by the loop, and tests use
        // it as the installed items.
        return com.bp.launcher.activity.HomeActivity.database.getDockItems();
    }

    public static boolean isInstalled(Item item) {
        // An item counts as installed while the app manager can still find its app.
        return AppSetup.getAppManager().findApp(item) != null;
    }
}
