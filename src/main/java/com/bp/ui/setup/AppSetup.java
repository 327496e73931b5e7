package com.bp.ui.setup;

import com.bp.config.store.SettingsStore;
import com.bp.core.settings.AppSettings;
import com.bp.launcher.model.AppManager;

/**
 * Entry point to the settings and the launcher's installed apps.
 */
public class AppSetup {

    /**
     * One AppManager, shared by every caller for the life of the process.
     */
    private static final AppManager appManager = new AppManager();

    /**
     * The one settings provider, the same as BaseSetup's.
     */
    public static SettingsStore getSettingsProvider() {
        // The same instance on every call.
        return SettingsStore.getInstance();
    }

    public static AppSettings getSettings() {
        return AppSettings.get();
    }

    public static AppManager getAppManager() {
        return appManager;
    }
}
