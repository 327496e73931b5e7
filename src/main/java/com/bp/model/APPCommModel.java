/*
 * Plain app record exposed through NotifyResModel. The id, title, guide path, click URL and
 * package come from its public fields, while the local file and preview cache are always null.
 */
package com.bp.model;

import java.io.File;

public class APPCommModel implements NotifyResModel {
    public int id;
    public String title;
    public String iconPath;
    public String guidePath;
    public String larPrePath;
    public String midPrePath;
    public String pkgName;
    public String clickUrl;

    @Override
    public String getGuidePath() {
        return guidePath;
    }

    @Override
    public int getResId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * No local file is tracked for apps, so callers must handle null.
     */
    @Override
    public File getLocalFile() {
        return null;
    }

    @Override
    public String getPreviewCachePath() {
        return null;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    @Override
    public String getPkgName() {
        return pkgName;
    }
}
