package com.bp.activity;

/**
 * The live-wallpaper bundle download of one banner card.
 */
public class DownloadTask {

    /**
     * 2 once the bundle is downloaded and unpacked.
     */
    public int state;
}
