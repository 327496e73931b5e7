package com.bp.clean.model;

import java.util.ArrayList;
import java.util.List;

/** One app's cache; its children are the cache folders, shown under it when expanded. */
public class CacheItem extends JunkItem {
    public String packageName;
    /**
     * Whether the children rows are currently listed under this one.
     */
    public boolean expanded;
    public List<CacheChildItem> children = new ArrayList<CacheChildItem>();
}
