/*
 * Common accessors that EmojiType, IconModel and APPCommModel implement, each returning null where
 * it has no value.
 */
package com.bp.model;

import java.io.File;

public interface NotifyResModel {

    public String getGuidePath();

    public int getResId();

    public String getTitle();

    public File getLocalFile();

    public String getPreviewCachePath();

    public String getClickUrl();

    public String getPkgName();
}
