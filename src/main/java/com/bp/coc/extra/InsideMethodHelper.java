/*
 * Static relay that forwards named void calls with string parameters to one listener held through
 * a weak reference. The wallpaper service registers itself here. If no listener is set, or it has
 * been collected, calls are dropped without logging.
 */
package com.bp.coc.extra;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class InsideMethodHelper {
	private static WeakReference<OnMethodInsideListener> mweakListener;
	
	public static void relase() {
		mweakListener.clear();
		mweakListener = null;
	}
	
	public static void runMethodGetVoid(final String methorName, final String[] parms) {
		OnMethodInsideListener listener = mweakListener != null ? mweakListener.get() : null;
		if (listener != null) {
			Log.i("devtrace", "methorName:" + methorName + ",parms:"
					+ Arrays.toString(parms));
			listener.runInsideMethodGetVoid(methorName, parms);
		}
	}
	
	public static void setMethodRunListener(OnMethodInsideListener listener) {
		mweakListener = new WeakReference<OnMethodInsideListener>(listener);
	}
}
