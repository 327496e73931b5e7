package com.bp.ui.setup;

import com.bp.core.settings.AppSettings;
import com.bp.launcher.model.AppManager;

/**
 * Entry point to the launcher's settings and installed apps.
 */
public class AppSetup {

    private static final AppManager appManager = new AppManager();

    public static AppSettings getSettings() {
        return AppSettings.get();
    }

    public static AppManager getAppManager() {
        return appManager;
    }
}
