package com.bp.util;

import com.bp.model.WallpaperModel;
import com.bp.util.billing.BillingManager;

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

    /**
     * Whether at least intervalMs have passed since lastTime (ms since the epoch).
     */
    public static boolean isIntervalElapsed(long lastTime, long intervalMs) {
        return System.currentTimeMillis() - lastTime >= intervalMs;
    }

    /**
     * What a wallpaper needs before it can be applied: 0 nothing (a member, or unlocked), else its
     * level: 1 a reward-video unlock, 2 VIP.
     */
    public static int getViewLevel(WallpaperModel model) {
        if (BillingManager.isMember() || model.isUnLock() || model.isFirstUnLock) {
            return 0;
        }
        return model.level;
    }
}
