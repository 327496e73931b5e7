package com.bp.ads;

/**
 * App-open ad state.
 */
public class AdAppOpenManager {

    /** Live-wallpaper apply clicks in this process. */
    public static int liveApplyCount;
}
