/*
 * Drives DownloadTask against the BackendServer started once per class, watching it through a
 * Recorder listener and the task's public state field. One test follows a full download and
 * unpack. It then checks that restarting a finished task, and building a new task for the same
 * model, both report readiness, and that Gson output of the model keeps the state but not the
 * listener. The other tests cover unpacking from the assets and a bad bundle that must leave no
 * folder and no done signal.
 */
package com.bp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bp.model.WallpaperModel;
import com.bp.util.WallpaperUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /**
     * Progress values go into a copy-on-write list and completion releases a semaphore, because
     * the task calls back on another thread while the test thread reads the list or blocks in
     * tryAcquire.
     */
    static class Recorder implements DownloadTask.Listener {
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        final Semaphore done = new Semaphore(0);

        @Override
        public void onProgress(int value) {
            progress.add(value);
        }

        @Override
        public void onDone() {
            done.release();
        }
    }

    /**
     * Builds a model with wallpaperType 1 and the given resPath and fromAssets flag; every test
     * here starts from one of these.
     */
    private static WallpaperModel live(String resPath, boolean fromAssets) {
        WallpaperModel model = new WallpaperModel();
        model.wallpaperType = 1;
        model.resPath = resPath;
        model.fromAssets = fromAssets;
        return model;
    }

    private static void waitWhileRunning(DownloadTask task) throws InterruptedException {
        // Polls every 10 ms while state stays 1, for at most 10 seconds, so a task that fails has
        // time to leave that state without the test hanging.
        for (long end = System.currentTimeMillis() + 10000; task.state == 1 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadsAndUnpacksALiveBundleWithProgress() throws Exception {
        WallpaperModel model = live("http://cdn.vendor.example/wallpapers/aurora.lwp", false);
        model.task = new DownloadTask(0, model);
        Recorder recorder = new Recorder();
        model.task.listener = recorder;
        model.task.start();

        assertTrue(recorder.done.tryAcquire(10, TimeUnit.SECONDS));
        // Only the final progress value is checked, and it must be 100; earlier values may be
        // anything.
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));
        assertTrue(model.hasReady());
        File lwpXml = new File(WallpaperUtils.getLwpXmlPath(model.resPath));
        assertEquals(new File(model.task.path, "lwp/lwp.xml"), lwpXml);
        assertTrue(lwpXml.isFile());
        // A ready task reports done again at once; a new task for the same card starts ready.
        model.task.start();
        // tryAcquire without a timeout succeeds only if the second start had already called onDone
        // by this point.
        assertTrue(recorder.done.tryAcquire());
        assertEquals(2, new DownloadTask(1, model).state);
        // The main screen saves its cards with a plain Gson: the listener stays out.
        String saved = new Gson().toJson(model);
        assertTrue(saved.contains("\"state\":2") && !saved.contains("listener"));
    }

    @Test
    public void aBundledCardUnpacksFromTheAssets() throws Exception {
        WallpaperModel model = live("http://cdn.vendor.example/bundled-only/snowflake.lwp", true);
        DownloadTask task = new DownloadTask(0, model);
        Recorder recorder = new Recorder();
        task.listener = recorder;
        task.start();
        assertTrue(recorder.done.tryAcquire(10, TimeUnit.SECONDS));
        assertTrue(new File(WallpaperUtils.getLwpXmlPath(model.resPath)).isFile());
    }

    @Test
    public void aBrokenBundleLeavesNoFolder() throws Exception {
        DownloadTask task = new DownloadTask(0, live("http://cdn.vendor.example/wallpapers/aurora.png", false));
        Recorder recorder = new Recorder();
        task.listener = recorder;
        task.start();
        waitWhileRunning(task);
        // The wait comes first so state is read only after it has left 1. The missing folder and
        // zero permits show that the failure path neither kept a partial unpack nor called onDone.
        assertEquals(0, task.state);
        assertFalse(new File(task.path).exists());
        assertEquals(0, recorder.done.availablePermits());
    }
}
