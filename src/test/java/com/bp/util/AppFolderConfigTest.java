/*
 * Checks that AppFolderConfig.loadAppsByType reads the app's bundled data into a map from type
 * name to package list, keeping the listed order for "photo" and holding two entries under
 * "tools".
 */
package com.bp.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppFolderConfigTest {

    @Test
    public void groupsTheBundledAppsByType() {
        HashMap<String, List<String>> apps = AppFolderConfig.loadAppsByType(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("com.android.camera2", "com.android.gallery3d"), apps.get("photo"));
        assertEquals(2, apps.get("tools").size());
    }
}
