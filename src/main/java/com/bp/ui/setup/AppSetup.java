package com.bp.ui.setup;

import com.bp.config.setup.SettingsProvider;

public class AppSetup {

    private static final SettingsProvider settingsProvider = new SettingsProvider();

    public static SettingsProvider getSettingsProvider() {
        return settingsProvider;
    }
}
