package com.bp.clean.model;

/** One cache folder of an app. Type 0 shows the app's icon, any other type the cache icon. */
public class CacheChildItem extends JunkItem {
    /**
     * Only 0 is special; every other value means the cache icon.
     */
    public int type;
}
