/*
 * Turns each battery-change broadcast into two strings for the listener: the charge as a
 * percentage of the reported scale and the raw status code; register it with the filter from
 * getFilter().
 */
package com.bp.coc.extra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Hands each battery change to its listener as (level in percent, BatteryManager status code).
 */
public class BatteryReceiver extends BroadcastReceiver {

    private final OnBatteryChangeListener listener;

    public BatteryReceiver(OnBatteryChangeListener listener) {
        this.listener = listener;
    }

    public static IntentFilter getFilter() {
        return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Level 45 on scale 50 gives 45 * 100 / 50 = 90, truncated by integer division; a missing
        // scale defaults to 100, so the level passes unchanged, and a zero or negative scale also
        // passes the raw level.
        listener.onBatteryChange(String.valueOf(scale > 0 ? level * 100 / scale : level), String.valueOf(status));
    }
}
