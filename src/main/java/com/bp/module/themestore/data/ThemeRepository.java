package com.bp.module.themestore.data;

import base.mvp.view.observer.BaseObserver;

import com.bp.api.ThemeApi;
import com.bp.model.ThemeBean;

/**
 * The themes of the app's server.
 */
public class ThemeRepository {

    /**
     * A single eagerly created instance with no state; every call passes straight to ThemeApi.
     */
    private static final ThemeRepository INSTANCE = new ThemeRepository();

    public static ThemeRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The detail of the theme pkgName, delivered to observer on the main thread.
     */
    public void loadThemeInfo(String pkgName, BaseObserver<ThemeBean> observer) {
        ThemeApi.fetchThemeDetail(pkgName, observer);
    }
}
