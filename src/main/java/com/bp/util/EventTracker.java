/*
 * Logs one event to logcat and forwards it to two analytics sinks. It goes to
 * BpApplication.analytics when that is set, and to AnalyticsTracker when the stored
 * "sp_key_wallpaper_upload_info" flag is true, which is the default. Each forward has its own try
 * block, so a failure in one still lets the other run.
 */
package com.bp.util;

import android.os.Bundle;
import android.util.Log;

import com.bp.BpApplication;
import com.bp.analytics.AnalyticsTracker;

public class EventTracker {


    /**
     * 统计事件
     */
    public static void trackEvent(String category, String
            action, String label, long value) {
        Log.d("bpset", "EventTracker category= " + category + "  action=" + action + " label=" + label + " value=" + value);



        try {
            if (BpApplication.analytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("category", category);
                bundle.putString("label", label);
                bundle.putLong("value", value);
                // The event name joins category and action with an underscore, so "home" and
                // "click" give "home_click"; action is not put in the bundle.
                BpApplication.analytics.logEvent(category+"_"+action, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (SharedPrefsUtil.getBoolean(BpApplication.getAppContext(),"sp_key_wallpaper_upload_info",true)) {
                AnalyticsTracker.trackEvent(category, action, label,value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
