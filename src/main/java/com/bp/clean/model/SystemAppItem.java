package com.bp.clean.model;

/** A running app whose background processes the clean stops. */
public class SystemAppItem extends JunkItem {
    /**
     * Created with the item, so getAppInfo() never returns null.
     */
    private final AppInfo appInfo = new AppInfo();

    /** cleanType 0: a system app that may be cleaned; 1: a user app, suggested for cleaning. */
    public SystemAppItem(int cleanType) {
        appInfo.cleanType = cleanType;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public static class AppInfo {
        /**
         * Filled in by the SystemAppItem constructor.
         */
        public int cleanType;
    }
}
