/*
 * Static helpers for pixel conversions, screen geometry and posting work to a view. The dp and sp
 * conversions without a context use the system resources' metrics, while the size and aspect
 * checks read the default display's real metrics, which include the system bars.
 */
package com.bp.core.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

/**
 * Unit conversions from the display's density, screen sizes, and posting work to a view's UI
 * queue.
 */
public class DensityUtils {

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static void post(View view, Runnable runnable) {
        view.post(runnable);
    }

    /**
     * A fresh metrics object is filled on each call with the full physical size of the default
     * display.
     */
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
        // Long side over short side, so orientation does not matter: 1080 x 2160 gives 2.0 and
        // passes, 1080 x 1920 gives about 1.78 and fails.
        return longSide / shortSide >= 1.97f;
    }

    public static int getSystemPreDefStatusBarHeight() {
        return systemDimen(Resources.getSystem(), "status_bar_height");
    }

    public static int getNavigationHeight(Context context) {
        return systemDimen(context.getResources(), "navigation_bar_height");
    }

    /**
     * Looks the dimension up among the platform's own resources and returns 0 when the platform
     * does not define it, rather than asking for a missing id.
     */
    private static int systemDimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
