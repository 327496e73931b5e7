package android.app.wallpaper;

/**
 * Stand-in for the SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * signatures (upstream Robolectric issue 11520, "4.17 regression for some shadows on older
 * compile+runtime SDKs"); without it any WallpaperManager use on SDK 35 throws
 * NoClassDefFoundError. Tests only; nothing constructs it.
 */
public class WallpaperDescription {
}
