package com.bp.ui.setup;

import com.bp.config.store.SettingsStore;

public class AppSetup {

    /**
     * The one settings provider, the same as BaseSetup's.
     */
    public static SettingsStore getSettingsProvider() {
        return SettingsStore.getInstance();
    }
}
