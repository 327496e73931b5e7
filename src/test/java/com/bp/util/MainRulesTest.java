/*
 * Checks small rules through static helpers: FileUtils.getViewLevel, FileUtils.isIntervalElapsed,
 * and PushHelper's payload reading and click routing by type. Each test feeds hand-built values
 * and compares the results; started activities are read from the shadow activity.
 */
package com.bp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bp.model.WallpaperModel;
import com.bp.util.push.PushHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the main screen's controls and launch intents rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {

    /**
     * level and unLock are stored as bytes, so the int arguments are narrowed.
     */
    private static WallpaperModel model(int level, int unLock, boolean firstUnlock) {
        WallpaperModel model = new WallpaperModel();
        model.level = (byte) level;
        model.unLock = (byte) unLock;
        model.isFirstUnLock = firstUnlock;
        return model;
    }

    @Test
    public void viewLevelIsTheLevelUntilUnlocked() {
        // While unLock is 0 and isFirstUnLock is false, the view level equals the level. Either
        // unLock 1 or isFirstUnLock true drops it to 0.
        assertEquals(0, FileUtils.getViewLevel(model(0, 0, false)));
        assertEquals(1, FileUtils.getViewLevel(model(1, 0, false)));
        assertEquals(2, FileUtils.getViewLevel(model(2, 0, false)));
        assertEquals(0, FileUtils.getViewLevel(model(1, 1, false)));
        assertEquals(0, FileUtils.getViewLevel(model(1, 0, true)));
    }

    @Test
    public void intervalElapsesAtItsLength() {
        long now = System.currentTimeMillis();
        // A start time of 0 counts as long elapsed. 300001 ms ago passes a 300000 ms interval,
        // while 1000 ms ago does not.
        assertTrue(FileUtils.isIntervalElapsed(0L, 300000L));
        assertTrue(FileUtils.isIntervalElapsed(now - 300001L, 300000L));
        assertFalse(FileUtils.isIntervalElapsed(now - 1000L, 300000L));
    }

    @Test
    public void pushPayloadNamesAWallpaperOrATargetToOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 103 carries a wallpaper payload, which getPayload returns as the unchanged JSON
        // string.
        Intent wallpaper = new Intent().putExtra("type", 103).putExtra("payload", "{\"pkgName\":\"live.a\"}");
        assertEquals("{\"pkgName\":\"live.a\"}", PushHelper.getPayload(wallpaper));

        // Type 101 opens the payload's url as the started activity's data. Type 102 builds a store
        // details link from pkgName.
        PushHelper.handleClick(activity, new Intent().putExtra("type", 101).putExtra("payload", "{\"url\":\"https://x.example/a\"}"));
        assertEquals("https://x.example/a", shadowOf(activity).getNextStartedActivity().getDataString());
        PushHelper.handleClick(activity, new Intent().putExtra("type", 102).putExtra("payload", "{\"pkgName\":\"app.b\"}"));
        assertEquals("https://play.google.com/store/apps/details?id=app.b",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Type 102 with no payload extra must start nothing.
        PushHelper.handleClick(activity, new Intent().putExtra("type", 102));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
