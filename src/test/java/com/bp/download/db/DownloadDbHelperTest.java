/*
 * Checks that the download database keeps one resource folder per preview flag, with the last save
 * for a flag winning.
 */
package com.bp.download.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDbHelperTest {

    @Test
    public void keepsOnePreviewAndOneRealPath() {
        DownloadDbContract db = DownloadDbHelper.getInstance(RuntimeEnvironment.getApplication());
        // Before anything is saved, the result is null, not an empty string.
        assertNull(db.getResDir(true));
        db.saveResDir(true, "/a/preview");
        db.saveResDir(false, "/a/real");
        // The second real path replaces the first, while the preview path saved earlier is
        // untouched.
        db.saveResDir(false, "/b/real");
        assertEquals("/a/preview", db.getResDir(true));
        assertEquals("/b/real", db.getResDir(false));
    }
}
