package com.bp.activity;

import com.bp.BpApplication;
import com.bp.clean.util.CloseUtils;
import com.bp.model.WallpaperModel;
import com.bp.net.ResourceDownloader;
import com.bp.util.DirUtils;
import com.bp.util.FileUtils;
import com.bp.util.Logger;
import com.bp.util.ThreadPools;
import com.bp.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.FutureTask;

/**
 * The live-wallpaper bundle download of one banner card: resPath (or, for a bundled model, its
 * asset wallpapers/name) unpacked into path, so that path/lwp/lwp.xml exists. Runs on a worker;
 * the listener hears progress 0-100 and done from there.
 */
public class DownloadTask {

    public interface Listener {
        void onProgress(int progress);

        void onDone();
    }

    public int index;
    /**
     * The bundle's directory, rootDir/name: holds wallpaper.lwp and the unpacked lwp/.
     */
    public String path;
    /**
     * 1 while running, 2 once the bundle is downloaded and unpacked.
     */
    public volatile int state;
    public transient Listener listener;

    private final transient WallpaperModel model;
    private transient FutureTask<Void> running;

    public DownloadTask(int index, WallpaperModel model) {
        this.index = index;
        this.model = model;
        // The same resPath always gives the same directory, so an earlier download is found again.
        this.path = BpApplication.rootDir + File.separator + BpApplication.downloader.hashName(model.resPath);
        // A bundle unpacked on an earlier run makes the task ready without downloading.
        if (new File(path, "lwp/lwp.xml").exists()) {
            state = 2;
        }
    }

    /**
     * Starts the download; a ready task reports done at once, a running one carries on.
     */
    public synchronized void start() {
        if (state == 2) {
            if (listener != null) {
                listener.onDone();
            }
            return;
        }
        // State 0 means idle; a failed, cancelled or unreadable run goes back to it, so start()
        // can retry.
        if (state == 1) {
            return;
        }
        state = 1;
        // A FutureTask, so cancel() can interrupt the worker.
        running = new FutureTask<>(this::run, null);
        ThreadPools.getCachedThreadPool().execute(running);
    }

    public synchronized void cancel() {
        // The state is reset only if the future was still cancellable; a finished task keeps state
        // 2.
        if (running != null && running.cancel(true)) {
            state = 0;
        }
    }

    private void run() {
        if (model.fromAssets) {
            try {
                // The asset is found by resPath's file name alone.
                unpack(BpApplication.getContext().getAssets().open("wallpapers/" + FileUtils.getFileName(model.resPath)));
            } catch (IOException e) {
                Logger.error(e);
                state = 0;
            }
            return;
        }
        BpApplication.downloader.download(model.resPath, new ResourceDownloader.DownloadListener() {
            private int total;
            private int reported = -1;

            @Override
            public void onStart(int totalBytes) {
                total = totalBytes;
            }

            @Override
            public void onProgress(int bytesSoFar) {
                // 100L keeps the product in long: 30,000,000 bytes times 100 is more than an int
                // holds. For example 500,000 of 2,000,000 bytes gives 25. An unknown or zero total
                // reports 0.
                int progress = total > 0 ? (int) (bytesSoFar * 100L / total) : 0;
                // Only changed values are passed on, so the listener hears at most 101 calls.
                if (progress != reported && listener != null) {
                    reported = progress;
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onCacheLoaded(InputStream cached) {
                // A cached bundle is unpacked like a fresh one.
                unpack(cached);
            }

            @Override
            public void onSuccess(InputStream downloaded) {
                unpack(downloaded);
            }

            @Override
            public void onCancel() {
                state = 0;
            }

            @Override
            public void onFail() {
                state = 0;
            }
        });
    }

    /**
     * Writes the bundle to path/wallpaper.lwp and unzips it there; a bundle that doesn't unzip
     * into lwp/lwp.xml leaves no directory behind.
     */
    private void unpack(InputStream bundle) {
        // The zip stays in the bundle's directory beside what it unpacks to.
        String zipPath = path + File.separator + "wallpaper.lwp";
        try {
            FileUtils.writeStream(bundle, zipPath);
        } finally {
            // The stream is closed even when the write throws.
            CloseUtils.closeQuietly(bundle);
        }
        // Unzipping alone is not enough; lwp/lwp.xml is the same test the constructor uses.
        if (ZipUtils.unzip(zipPath, path + File.separator) && new File(path, "lwp/lwp.xml").exists()) {
            state = 2;
            if (listener != null) {
                listener.onDone();
            }
        } else {
            // The whole directory goes, so a half-unpacked bundle is never taken as ready.
            DirUtils.deleteDir(new File(path));
            state = 0;
        }
    }
}
