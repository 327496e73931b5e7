/*
 * Typed get and put helpers over one private preference file named "bpset". Each getter returns
 * the default when the context is null or the key is absent, and each setter does nothing on a
 * null context. Writes use apply(), so the in-memory copy updates at once while the disk write
 * happens later, and no success result is given.
 */
package com.bp.util;

import android.content.Context;

public class SharedPrefsUtil {


    public static int getInt(Context context, String key, int defaultValue) {
        if (context != null) {
            // A key stored under another type makes SharedPreferences throw ClassCastException;
            // for example, getInt on a key written by putLong.
            return context.getSharedPreferences("bpset", Context.MODE_PRIVATE).getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static void putInt(Context context, String key, int value) {
        if (context != null) {
            context.getSharedPreferences("bpset", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (context != null) {
            return context.getSharedPreferences("bpset", Context.MODE_PRIVATE).getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static void putLong(Context context, String key, long value) {
        if (context != null) {
            context.getSharedPreferences("bpset", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context != null) {
            return context.getSharedPreferences("bpset", Context.MODE_PRIVATE).getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            // SharedPreferences treats a null value as removal, so a later getString returns the
            // caller's default.
            context.getSharedPreferences("bpset", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context != null) {
            return context.getSharedPreferences("bpset", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            context.getSharedPreferences("bpset", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
        }
    }


}
