/*
 * Drives a ClockUpdateListener from system time broadcasts. register() attaches a receiver for the
 * minute tick, timezone changes and clock changes, and refreshes once right away; unregister()
 * detaches it. Calls must be paired, with register before unregister.
 */
package com.bp.launcher.widget.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bp.util.Logger;

public class ClockWidgetController {
    /**
     * Shared by all instances and built once in the static block.
     */
    private static final IntentFilter filter;

    static {
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
    }

    private final ClockUpdateListener listener;
    private final Context context;

    public ClockWidgetController(Context context, ClockUpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast that has an action triggers a refresh; the three actions are handled
            // alike.
            if (intent != null && intent.getAction() != null) {
                Logger.debug("ClockWidget time change!");
                notifyListener();
            }
        }
    };

    private void notifyListener() {
        if (listener != null)
            listener.update();
    }

    public void unregister() {
        // Unregistering a receiver that was never registered makes Context throw, so call this
        // only after register() actually registered, which needs a non-null listener too.
        if (context != null)
            context.unregisterReceiver(receiver);
    }

    public void register() {
        // If either is missing, nothing is registered and no refresh happens. The immediate notify
        // avoids waiting up to a minute for the first tick.
        if (context != null && listener != null) {
            Logger.debug("ClockWidget init!");
            context.registerReceiver(receiver, filter);
            notifyListener();
        }
    }
}
