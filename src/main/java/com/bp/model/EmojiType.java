/*
 * Emoji category exposed as a NotifyResModel. Its guide path is recomPath, and its package, click
 * URL, local file and preview cache are all null.
 */
package com.bp.model;

import androidx.annotation.Nullable;

import java.io.File;

public class EmojiType implements NotifyResModel {

    public int id;
    public String title;
    public String resourcePath;
    public String recomPath;

    @Override
    public String getGuidePath() {
        return recomPath;
    }

    @Override
    public int getResId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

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
        return null;
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality depends on id alone, so two entries with the same id but different titles or
        // paths compare equal.
        if (!(obj instanceof EmojiType)) return false;
        return ((EmojiType) obj).id == id;
    }
}
