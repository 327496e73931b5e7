/*
 * Writes events to the log rather than sending them anywhere.
 */
package com.bp.analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * Analytics sink: events are written to the log.
 */
public class AnalyticsTracker {

    /**
     * Called statically, with no tracker needed; it logs under the same tag as logEvent.
     */
    public static void trackEvent(String category, String action, String label, long value) {
        Log.i("analytics", category + "|" + action + "|" + label + "|" + value);
    }

    public void logEvent(String name, Bundle params) {
        Log.i("analytics", name + " " + params);
    }
}
