package android.app.wallpaper;

/**
 * Works around upstream Robolectric issue 11520: the WallpaperManager shadow of Robolectric 4.18.1
 * refers to this SDK-36 class, which SDK 35 lacks (NoClassDefFoundError otherwise).
 */
public final class WallpaperDescription {
}
