package com.bp.config.setup;

import com.bp.config.store.SettingsStore;

/**
 * Entry point to the app's settings.
 */
public class BaseSetup {

    /**
     * Always the same SettingsStore instance.
     */
    public static SettingsStore getSettingsProvider() {
        return SettingsStore.getInstance();
    }
}
