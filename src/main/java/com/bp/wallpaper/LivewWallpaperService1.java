package com.bp.wallpaper;

/**
 * The same live wallpaper under a second name, so that applying a new scene while ours is the
 * current wallpaper switches services and the system restarts it.
 */
public class LivewWallpaperService1 extends LivewWallpaperService {
}
