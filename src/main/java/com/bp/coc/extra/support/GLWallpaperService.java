package com.bp.coc.extra.support;

import android.service.wallpaper.WallpaperService;

/**
 * Base of wallpaper services that draw with OpenGL; the subclass supplies the engine.
 */
public abstract class GLWallpaperService extends WallpaperService {
}
