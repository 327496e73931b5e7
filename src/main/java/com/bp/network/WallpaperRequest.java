package com.bp.network;

/**
 * The wallpaper list for params type and pkgName: a list of WallpaperModel.
 */
public class WallpaperRequest extends BaseRequest {

    public WallpaperRequest() {
        super(HOST + "/v1/wallpaper/list");
    }
}
