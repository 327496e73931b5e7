/*
 * Shows toasts through one reused Toast, so a new message replaces the text of the current one
 * instead of stacking. The resource variants first resolve the string through AppContext. No
 * thread switching is done, and the Handler made at class load is not kept, so callers must be on
 * a thread that can show toasts.
 */
package com.bp.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.bp.common.util.AppContext;

public class ToastUtil {
    private static Toast currentToast;

    static {
        new Handler(Looper.getMainLooper());
    }

    public static void showLongRes(@StringRes int resId) {
        showRes(resId, Toast.LENGTH_LONG);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showShortRes(@StringRes int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    private static void showRes(@StringRes int resId, int duration) {
        show(AppContext.getString(resId), duration);
    }

    private static void show(CharSequence text, int duration) {
        // The Toast is created once from AppContext.getContext(). Later calls only change text and
        // duration before show(), which can update a toast that is still on screen.
        if (currentToast == null) {
            currentToast = Toast.makeText(AppContext.getContext(), text, duration);
            currentToast.setText(text);
            currentToast.setDuration(duration);
        } else {
            currentToast.setText(text);
            currentToast.setDuration(duration);
        }
        currentToast.show();
    }

}
