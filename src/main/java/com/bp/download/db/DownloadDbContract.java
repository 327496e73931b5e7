/*
 * Stores and reads a resource directory per preview or real mode, and saves a preview flag.
 */
package com.bp.download.db;

public interface DownloadDbContract {

    void saveResDir(boolean isPreview, String resDir);

    String getResDir(boolean isPreview);

    void savePreviewState(boolean hasSet);
}
