package com.bp.util;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * The last path segment of a URL or path ("a.png" for "http://host/x/a.png"); "" for null.
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
