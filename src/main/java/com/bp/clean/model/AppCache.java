package com.bp.clean.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Junk found for one app (or one junk file): each readable file or folder with its size. */
public class AppCache {
    /**
     * Insertion order is kept, so files come back in the order they were added.
     */
    public final Map<File, Long> files = new LinkedHashMap<File, Long>();
    public long size;

    public void add(File file, long fileSize) {
        files.put(file, fileSize);
        // A file added twice replaces its map entry, but its size is added to size again.
        size += fileSize;
    }
}
