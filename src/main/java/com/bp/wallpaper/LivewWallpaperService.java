/*
 * Gives the engine base class the scene directory recorded in DownloadDbHelper, so the scene shown
 * is the dir last saved for preview or for the applied wallpaper; the screenshot, unlock and font
 * hooks do nothing here.
 */
package com.bp.wallpaper;

import com.bp.coc.extra.OnScreenShootListener;
import com.bp.download.db.DownloadDbHelper;
import com.bp.engine.wallpaper.CoCoBaseLiveWallpaperService;

/**
 * The live wallpaper: shows the scene dir saved as the preview or the applied live wallpaper.
 */
public class LivewWallpaperService extends CoCoBaseLiveWallpaperService {

    @Override
    protected String getWallpaperResDirPath(boolean isPreview) {
        // Fetched from DownloadDbHelper on every call and not kept in this service, so a dir saved
        // later is what the next call returns.
        return DownloadDbHelper.getInstance(this).getResDir(isPreview);
    }

    @Override
    protected boolean getWallpaperRelease() {
        return true;
    }

    @Override
    public void screenShoot(String[] paths, OnScreenShootListener listener) {
    }

    @Override
    public void loadUnlockResDirAysc(String dir, boolean release, int count) {
    }

    @Override
    public void changeFontInfo(String src, String dst, String guidName, String loadType,
                               String isOpenShadow, String zipPath, String fileName,
                               OnScreenShootListener listener) {
    }
}
