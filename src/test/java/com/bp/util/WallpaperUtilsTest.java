/*
 * Checks WallpaperUtils against the shadow WallpaperManager. It covers choosing between two live
 * wallpaper service names, detecting which one is current, setting a bitmap wallpaper off the
 * calling thread, and starting the live wallpaper chooser while saving a preview path through
 * DownloadDbHelper. setCurrent switches the current wallpaper reflectively. The @After hook clears
 * DownloadDbHelper's singleton so a saved path does not carry into another test.
 */
package com.bp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.bp.callback.WallpaperSetListener;
import com.bp.download.db.DownloadDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WallpaperUtilsTest {

    /**
     * These are the two service names the utility alternates between; both are resolved in this
     * app's package.
     */
    private static final String SERVICE = "com.bp.wallpaper.LivewWallpaperService";
    private static final String SERVICE1 = "com.bp.wallpaper.LivewWallpaperService1";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetSavedPaths() {
        ReflectionHelpers.setStaticField(DownloadDbHelper.class, "instance", null);
    }

    /** Makes one of our services the current live wallpaper, as the system chooser does. */
    private void setCurrent(String service) {
        // The reflective call requires this permission, so it is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        // setWallpaperComponent is not public API, so it is invoked by reflection with its
        // ComponentName parameter type.
        ReflectionHelpers.callInstanceMethod(WallpaperManager.getInstance(app), "setWallpaperComponent",
                ReflectionHelpers.ClassParameter.from(ComponentName.class, new ComponentName(app, service)));
    }

    @Test
    public void picksTheServiceThatIsNotCurrent() {
        // With no live wallpaper set, the first service is chosen. With one of the two current,
        // the other is returned, so each new set switches service.
        assertEquals(SERVICE, WallpaperUtils.getWallpaperServiceName(app));
        setCurrent(SERVICE);
        assertEquals(SERVICE1, WallpaperUtils.getWallpaperServiceName(app));
        setCurrent(SERVICE1);
        assertEquals(SERVICE, WallpaperUtils.getWallpaperServiceName(app));
    }

    @Test
    public void knowsWhetherOurServiceIsCurrent() {
        // Nothing is current at first. After setting SERVICE1, only that name matches.
        assertFalse(WallpaperUtils.isCurrentWallpaper(app, SERVICE));
        setCurrent(SERVICE1);
        assertTrue(WallpaperUtils.isCurrentWallpaper(app, SERVICE1));
        assertFalse(WallpaperUtils.isCurrentWallpaper(app, SERVICE));
    }

    @Test
    public void setWallpaperAsyncSetsBitmapCroppedToScreenAndReportsSuccess() throws Exception {
        // Separate latches record each callback. Success must fire within five seconds, and
        // failure must stay at its initial count.
        CountDownLatch success = new CountDownLatch(1);
        CountDownLatch failure = new CountDownLatch(1);
        // A 62 x 62 bitmap differs from the screen in both dimensions, so the checks below show it
        // was resized to the display's size.
        WallpaperUtils.setWallpaperAsync(app, Bitmap.createBitmap(62, 62, Bitmap.Config.ARGB_8888),
                new WallpaperSetListener() {
                    @Override
                    public void onSetWallpaperSuccess() {
                        success.countDown();
                    }

                    @Override
                    public void onSetWallpaperFailure() {
                        failure.countDown();
                    }
                });
        assertTrue(success.await(5, TimeUnit.SECONDS));
        assertEquals(1, failure.getCount());
        // Reads the bitmap stored for the home screen, which is FLAG_SYSTEM.
        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels, set.getWidth());
        assertEquals(screen.heightPixels, set.getHeight());
    }

    @Test
    public void reportWallpaperOpensChooserForServiceAndSavesPreviewPath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperUtils.reportWallpaper(activity, "/scenes/snow/", SERVICE1);
        // The chooser must be started for result with request code 10, naming SERVICE1 as the live
        // wallpaper component.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        assertEquals(new ComponentName(app, SERVICE1),
                started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // getResDir(true) reads back the saved preview path, showing that reportWallpaper stored
        // it.
        assertEquals("/scenes/snow/", DownloadDbHelper.getInstance(app).getResDir(true));
    }
}
