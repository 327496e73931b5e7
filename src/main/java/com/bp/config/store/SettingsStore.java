package com.bp.config.store;

import com.bp.common.util.AppContext;
import com.bp.util.SharedPrefsUtil;

/**
 * The app's settings switches, kept in the app's preferences; each is off unless set there. The
 * one settings provider (BaseSetup.getSettingsProvider()).
 */
public class SettingsStore {

    /**
     * Holds no state: every getter reads the preferences again on each call.
     */
    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    /** Whether the billing (VIP purchase) entry is open. */
    public boolean isBillingOpened() {
        // These key names must match whatever writes them; a key that was never written reads as
        // false.
        return SharedPrefsUtil.getBoolean(AppContext.getContext(), "settings_billing_opened", false);
    }

    /** Whether pushes about icons are kept from the notification shade. */
    public boolean shouldSuppressIconPush() {
        return SharedPrefsUtil.getBoolean(AppContext.getContext(), "settings_suppress_icon_push", false);
    }

    /** Whether VIP features are enabled. */
    public boolean isVipEnabled() {
        return SharedPrefsUtil.getBoolean(AppContext.getContext(), "settings_vip_enabled", false);
    }
}
