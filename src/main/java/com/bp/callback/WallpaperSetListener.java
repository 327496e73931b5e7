package com.bp.callback;

/**
 * Told whether setting a static wallpaper worked.
 */
public interface WallpaperSetListener {

    void onSetWallpaperSuccess();

    void onSetWallpaperFailure();
}
