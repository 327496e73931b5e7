/*
 * Base wallpaper service that loads the cocos2dcpp native library once, at class load.
 */
package com.bp.engine.wallpaper;

import com.bp.coc.extra.Cocos2dxWallpaperService;

public abstract class CoCoBaseLiveWallpaperService extends Cocos2dxWallpaperService {
    static {
        System.loadLibrary("cocos2dcpp");
    }
}
