/*
 * Looks up methods of android.os.SystemProperties by reflection, once, in a static initializer,
 * and exposes a string getter. The lookups run in order, so if one fails, the fields after it stay
 * null. Lookup failures are only printed.
 */
package com.bp.util;

import java.lang.reflect.Method;

public class SystemPropertiesReflect {
    private static Method getMethod;
    private static Method getWithDefaultMethod;
    private static Method getIntMethod;
    private static Method getLongMethod;
    private static Method getBooleanMethod;
    private static Method setMethod;

    static {
        try {
            initMethods();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, including an unresolved getMethod, returns null, so null means the call did not
     * succeed rather than a property value.
     */
    public static String get(String key) {
        try {
            return (String) getMethod.invoke(null, key);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Each method is found by name and exact parameter types; the primitive TYPE constants match
     * int, long and boolean parameters. setAccessible lets the calls run whatever the declared
     * access.
     */
    private static void initMethods() throws ClassNotFoundException, NoSuchMethodException {
        Class c = Class.forName("android.os.SystemProperties");
        getMethod = c.getDeclaredMethod("get",
                String.class
        );
        getMethod.setAccessible(true);
        getWithDefaultMethod = c.getDeclaredMethod("get",
                String.class, String.class
        );
        getWithDefaultMethod.setAccessible(true);
        getIntMethod = c.getDeclaredMethod("getInt",
                String.class, Integer.TYPE
        );
        getIntMethod.setAccessible(true);
        getLongMethod = c.getDeclaredMethod("getLong",
                String.class, Long.TYPE
        );
        getLongMethod.setAccessible(true);
        getBooleanMethod = c.getDeclaredMethod("getBoolean",
                String.class, Boolean.TYPE
        );
        getBooleanMethod.setAccessible(true);
        setMethod = c.getDeclaredMethod("set",
                String.class, String.class
        );
        setMethod.setAccessible(true);
    }
}
