package com.bp.core.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes and unit conversions from the display's density.
 */
public class DensityUtils {

    /** Needs no Context. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getWindowWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    /**
     * A tall screen (at least 18.5:9), as on devices without a chin.
     */
    public static boolean isAllScreenDevice(Context context) {
        DisplayMetrics metrics = realMetrics(context);
        float longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        float shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return longSide / shortSide >= 1.97f;
    }

    public static int getSystemPreDefStatusBarHeight() {
        return systemDimen(Resources.getSystem(), "status_bar_height");
    }

    public static int getNavigationHeight(Context context) {
        return systemDimen(context.getResources(), "navigation_bar_height");
    }

    private static int systemDimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
