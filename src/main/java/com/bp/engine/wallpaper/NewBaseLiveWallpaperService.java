/*
 * GL wallpaper base that loads the cocos2dcpp native library when the class loads.
 */
package com.bp.engine.wallpaper;

import com.bp.coc.extra.support.GLWallpaperService;

public abstract class NewBaseLiveWallpaperService extends GLWallpaperService {
    static {
        System.loadLibrary("cocos2dcpp");
    }
}
