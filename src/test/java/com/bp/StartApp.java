package com.bp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import live.wallpaper.winter.snow.flake.R;
import server.BackendServer;

/**
 * The app's start, as a phone starts it: the backend stand-in up, BpApplication created from the
 * manifest, the launcher activity started and resumed, the looper run until the first list shows
 * with the selected card's controls. Writes target/start.png (the screen: the window and any popup
 * over it) and prints the texts on screen. Not part of the suite (its name matches no test
 * pattern); it runs alone in its own JVM, as the README's "Start" says, because the engine's
 * native library loads once per JVM. The screen is a common phone's (360 x 740 dp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Up before the activity so the app's first requests are answered.
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest, as a phone finds it, rather than being named
        // here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // 30 s of wall time: each round runs 100 ms of looper time, then sleeps so the app's other
        // threads progress.
        long end = System.currentTimeMillis() + 30000;
        while (!listShown(activity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("the first list with its card's controls did not show", listShown(activity));

        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view: 360 x 740 dp at xhdpi's 2.0 is at most 720 x 1480 px.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // All windows of the process, popups included, in the order added, so popups draw over the
        // activity.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : windows) {
            if (window.isShown()) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
                Rect at = new Rect();
                // Places each popup as the window manager would, by its gravity and x/y; a centred
                // popup lands mid-screen.
                Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(),
                        new Rect(0, 0, shot.getWidth(), shot.getHeight()), lp.x, lp.y, at);
                canvas.save();
                // The decor view already spans the bitmap, so it is drawn at the origin.
                canvas.translate(window == screen ? 0 : at.left, window == screen ? 0 : at.top);
                window.draw(canvas);
                canvas.restore();
                printTexts(window);
            }
        }
        // FileOutputStream does not create target/; the directory must exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png (" + shot.getWidth() + "x" + shot.getHeight() + ")");
    }

    /** The banner shows its cards and the selected card one of Apply, Unlock, VIP. */
    private static boolean listShown(Activity activity) {
        RecyclerView banner = activity.findViewById(R.id.rv_banner);
        return banner != null && banner.getChildCount() > 0
                && (activity.findViewById(R.id.aplay).isShown() || activity.findViewById(R.id.btn_unlock).isShown()
                || activity.findViewById(R.id.btn_vip_unlock).isShown());
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
