package com.bp.core.common;

import android.content.res.Resources;

/** Unit conversions from the display's density; needs no Context. */
public class DensityUtils {
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
