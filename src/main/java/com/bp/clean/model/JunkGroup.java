package com.bp.clean.model;

import java.util.ArrayList;
import java.util.List;

/** A titled group of junk rows; the list adapter adds to and removes from its one item list. */
public class JunkGroup {
    private final String name;
    private final List<JunkItem> items = new ArrayList<JunkItem>();

    public JunkGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<JunkItem> getItems() {
        // This returns the live list, not a copy, so adding or removing through it changes
        // getSize() at once.
        return items;
    }

    /** Sum of the rows' sizes; expanded cache folders are already counted in their app. */
    public long getSize() {
        long size = 0;
        for (JunkItem item : items) {
            // Folder rows listed under an expanded app are skipped so their bytes are not counted
            // twice.
            if (!(item instanceof CacheChildItem)) {
                size += item.size;
            }
        }
        return size;
    }
}
