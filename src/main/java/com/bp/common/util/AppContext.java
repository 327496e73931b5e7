/*
 * Holds one process-wide application Context in a static field and reads resources through it.
 * init must run before any getter; until then every getter except getContext throws on the null
 * field.
 */
package com.bp.common.util;

import android.content.Context;
import android.content.res.Resources;

public class AppContext {

    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static String getString(int id) {
        return appContext.getResources().getString(id);
    }

    public static int getStringId(String name) {
        // Resources.getIdentifier returns 0 when no string resource has this name.
        return appContext.getResources().getIdentifier(name, "string", appContext.getPackageName());
    }

    public static String getStringById(int stringId) {
        return appContext.getResources().getString(stringId);
    }

    public static void init(Context context) {
        // Only the first non-null context is kept, and later calls are ignored; storing the
        // application context rather than the caller's avoids holding on to an Activity.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }
}
