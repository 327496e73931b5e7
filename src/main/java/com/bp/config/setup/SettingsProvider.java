package com.bp.config.setup;

import com.bp.BpApplication;
import com.bp.util.SharedPrefsUtil;

/**
 * The app's settings, kept in its preferences.
 */
public class SettingsProvider {

    /**
     * Whether pushes about icons are kept from the notification shade; off unless set.
     */
    public boolean shouldSuppressIconPush() {
        return SharedPrefsUtil.getBoolean(BpApplication.getAppContext(), "suppress_icon_push", false);
    }
}
