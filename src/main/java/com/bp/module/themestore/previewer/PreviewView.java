/*
 * The view side of the theme preview, which receives the theme list that the presenter loaded.
 */
package com.bp.module.themestore.previewer;

import mvp.core.base.MvpView;

import com.bp.model.ThemeBean;

import java.util.List;

public interface PreviewView extends MvpView {
    void showThemes(List<ThemeBean> themeBeanList);
}
