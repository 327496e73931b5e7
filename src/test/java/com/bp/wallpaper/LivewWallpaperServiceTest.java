/*
 * Exercises LivewWallpaperService under Robolectric by building the service for each test, binding
 * engines to it by hand with a chosen preview flag, and driving them through visibility changes,
 * native callbacks and destroy. Which scene directories the native engine was asked to load is
 * read back from loadResDir messages logged under the cocos2d-x tag, and commands are checked the
 * same way. Scene paths are stored through the DownloadDbHelper singleton before an engine is
 * bound, so the engine can find them, and the singleton is cleared after every test so that saved
 * paths do not leak into the next one.
 */
package com.bp.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.bp.coc.extra.InsideMethodHelper;
import com.bp.coc.extra.NativeCallbackCenter;
import com.bp.coc.extra.OnCommandEventListener;
import com.bp.coc.extra.OnNativeCallbackListener;
import com.bp.coc.extra.OnReplaceSenceListener;
import com.bp.download.db.DownloadDbHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LivewWallpaperServiceTest {

    /**
     * Every scene folder that scene() creates lives here and is deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LivewWallpaperService service;

    @Before
    public void setUp() {
        // Only create runs here; engines come later from bind, or from onCreateEngine directly.
        service = Robolectric.buildService(LivewWallpaperService.class).create().get();
    }

    @After
    public void forgetSavedPaths() {
        // The helper is a process-wide singleton; the next test gets one on its own database.
        ReflectionHelpers.setStaticField(DownloadDbHelper.class, "instance", null);
    }

    /**
     * Creates tmp/name/lwp/lwp.xml and returns the lwp folder path with a trailing separator, e.g.
     * .../real/lwp/ for "real"; expected log lines are built by appending to that exact string.
     */
    private String scene(String name) throws IOException {
        File dir = tmp.newFolder(name, "lwp");
        assertTrue(new File(dir, "lwp.xml").createNewFile());
        return dir.getPath() + File.separator;
    }

    /** Scene loads the native engine was asked for, in order. */
    private static List<String> loads() {
        // ShadowLog keeps its entries for the whole test, so each call returns every load so far,
        // not just the new ones.
        return ShadowLog.getLogsForTag("cocos2d-x").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("loadResDir")).collect(Collectors.toList());
    }

    /**
     * Binds an engine as the system does. The system's attach sets the preview flag; Robolectric
     * can't run that attach (its WallpaperManager shadow needs SDK 36 classes), so the flag is set
     * here as the attach would set it.
     */
    private WallpaperService.Engine bind(boolean preview) throws Exception {
        WallpaperService.Engine engine = service.onCreateEngine();
        // Unsafe.allocateInstance builds the wrapper without running any constructor, so it needs
        // no binder or connection; every field except the one set below keeps its default value.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object wrapper = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
        // The engine reads its preview state through this wrapper, so the wrapper must be in place
        // before onCreate below.
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        // Called by hand because the attach that normally leads to onCreate is not run.
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    @Test
    public void homeEngineLoadsSavedSceneOncePausesWhenHiddenAndReleasesOnDestroy() throws Exception {
        String real = scene("real");
        // Saved in the non-preview slot before binding, so the home engine has a path to pick up.
        DownloadDbHelper.getInstance(service).saveResDir(false, real);
        WallpaperService.Engine engine = bind(false);
        Cocos2dxHelper.Cocos2dxHelperListener gl = (Cocos2dxHelper.Cocos2dxHelperListener) engine;

        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(false);
        AtomicBoolean ranWhileHidden = new AtomicBoolean();
        // Posted while hidden; the flag must still be false after the engine is visible again and
        // has run a newer task.
        gl.runOnGLThread(() -> ranWhileHidden.set(true));
        engine.onVisibilityChanged(true);
        CountDownLatch ranWhileVisible = new CountDownLatch(1);
        gl.runOnGLThread(ranWhileVisible::countDown);
        // Waits up to 5 s for the GL thread; a false result means queued work never resumed after
        // the second visible.
        assertTrue(ranWhileVisible.await(5, TimeUnit.SECONDS));
        assertFalse(ranWhileHidden.get());
        // Two visible transitions but exactly one load, so becoming visible again must not reload
        // the scene.
        assertEquals(Arrays.asList("loadResDir " + real + " true"), loads());

        OnNativeCallbackListener callback = (OnNativeCallbackListener) engine;
        String other = scene("other");
        NativeCallbackCenter.onReloadSceneByResDir(callback, other, false, OnReplaceSenceListener.NULL);
        engine.onDestroy();
        // After onDestroy the same reload request must log nothing, so the list still holds
        // exactly two entries.
        NativeCallbackCenter.onReloadSceneByResDir(callback, other, false, OnReplaceSenceListener.NULL);
        assertEquals(Arrays.asList("loadResDir " + real + " true", "loadResDir " + other + " false"), loads());
    }

    /** An exception that no thread of the wallpaper process catches is logged, not dropped. */
    @Test
    public void uncaughtExceptionIsLogged() throws Exception {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("scene thread failed");
        });
        thread.start();
        // join returns only after the thread has died, and by then its uncaught-exception handler
        // has run, so the log can be read without waiting.
        thread.join();
        assertTrue(ShadowLog.getLogsForTag("LivewWallpaperService").stream()
                .anyMatch(l -> l.throwable != null && "scene thread failed".equals(l.throwable.getMessage())));
    }

    @Test
    public void previewEngineLoadsPreviewPath() throws Exception {
        String preview = scene("preview");
        DownloadDbHelper.getInstance(service).saveResDir(true, preview);
        // Both slots are filled so that the test shows the preview engine choosing the preview
        // path over the saved real one.
        DownloadDbHelper.getInstance(service).saveResDir(false, scene("real"));

        bind(true).onVisibilityChanged(true);

        assertEquals(Arrays.asList("loadResDir " + preview + " true"), loads());
    }

    @Test
    public void commandReachesNativeEngineAndListenerHearsStartAndEnd() throws Exception {
        OnNativeCallbackListener engine = (OnNativeCallbackListener) bind(false);
        List<String> heard = new ArrayList<>();
        NativeCallbackCenter.onCommandSend(engine, "BatteryChange", new String[]{"80", "2"}, new OnCommandEventListener() {
            @Override
            public void onCommandStart() {
                heard.add("start");
            }

            @Override
            public void onCommandEnd() {
                heard.add("end");
            }
        });

        assertTrue(ShadowLog.getLogsForTag("cocos2d-x").stream().anyMatch(l -> l.msg.equals("command BatteryChange 80 2")));
        // Checked right after the call with no looper idled, so both events must already have
        // arrived, in this order, when onCommandSend returns.
        assertEquals(Arrays.asList("start", "end"), heard);
    }

    @Test
    public void nativeGotoOpensUriAndOtherIdsDoNothing() {
        service.onCreateEngine();

        // SHARE goes first and must start nothing, so the one started activity can only come from
        // GOTO.
        InsideMethodHelper.runMethodGetVoid("SHARE", new String[]{"https://a.example/x"});
        InsideMethodHelper.runMethodGetVoid("GOTO", new String[]{"https://a.example/x"});
        // Runs whatever the two calls posted to the main looper before the started activities are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://a.example/x"), opened.getData());
        // A second started activity here would mean SHARE opened something as well.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
