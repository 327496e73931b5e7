/*
 * Loads a file copied from the assets and an image from the local test server into 40 px
 * ImageViews through ImageLoadingUtil. Because loading is asynchronous, the test then polls the
 * main looper until both settle. BackendServer is started once for the class, before any test
 * runs.
 */
package com.bp.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingUtilTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    private static ImageView view(Context context) {
        ImageView view = new ImageView(context);
        // Fixed 40 px layout params give the loader a target size; the asserted widths of 40
        // follow from this size.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        return view;
    }

    private static int width(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Returns 0 while no bitmap is set, so the loop can tell an image that has not yet
        // arrived.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
    }

    @Test
    public void loadsALocalFileAndAServerImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File local = new File(context.getFilesDir(), "snowflake.png");
        FileUtils.copyAsset(context, "wallpapers/snowflake.png", local);
        ImageView fromFile = view(context);
        ImageView fromServer = view(context);
        ImageLoadingUtil.loadImage(context, fromFile, local.getPath());
        ImageLoadingUtil.loadRoundedImage(context, fromServer, "http://cdn.vendor.example/wallpapers/aurora.png", 4);
        // Loops for up to ten seconds while the file image is still missing or the server view
        // still shows a 24 px wide bitmap, which counts as the placeholder.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && (width(fromFile) == 0 || width(fromServer) == 24); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Both images fill the 40 px views; the 24 px placeholder is gone.
        assertEquals(40, width(fromFile));
        assertEquals(40, width(fromServer));
    }
}
