/*
 * Compares Build.MANUFACTURER with a maker's name, ignoring case; a null manufacturer gives false.
 */
package com.bp.util;

import android.os.Build;

/**
 * Which maker's Android this is.
 */
public class RomUtils {

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
