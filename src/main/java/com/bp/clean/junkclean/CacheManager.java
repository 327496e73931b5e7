package com.bp.clean.junkclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Handler;

import com.bp.clean.model.AppCache;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scans, on its own thread from construction on, the app caches this app can read (keyed by
 * package) and the .log and .tmp files on external storage (keyed by path). Posts 16 after each
 * app (arg1 apps done, arg2 apps in all, obj the package) and 17 when the scan is done.
 */
class CacheManager {
    /**
     * The message "what" values posted to the handler given at construction.
     */
    static final int MSG_SCAN_PROGRESS = 16;
    static final int MSG_SCAN_DONE = 17;

    /**
     * Concurrent, because the scan thread fills these maps while the screen reads them.
     */
    private final ConcurrentHashMap<String, AppCache> appCaches = new ConcurrentHashMap<String, AppCache>();
    private final ConcurrentHashMap<String, AppCache> otherCaches = new ConcurrentHashMap<String, AppCache>();
    private final Context context;
    private final Handler handler;

    CacheManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // The scan starts with construction; the maps fill in while it runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        }, "junk-scan").start();
    }

    private void scan() {
        File external = Environment.getExternalStorageDirectory();
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        for (int i = 0; i < apps.size(); i++) {
            String pkg = apps.get(i).packageName;
            // Other apps' internal caches are never readable; their external ones may be.
            File[] dirs = pkg.equals(context.getPackageName())
                    ? new File[]{context.getCacheDir(), context.getExternalCacheDir()}
                    : new File[]{new File(external, "Android/data/" + pkg + "/cache")};
            AppCache cache = new AppCache();
            for (File dir : dirs) {
                // getExternalCacheDir() is null without external storage, and counts as empty.
                long size = dir == null ? 0 : sizeOf(dir);
                if (size > 0) {
                    cache.add(dir, size);
                }
            }
            // An app with no cache bytes gets no entry.
            if (cache.size > 0) {
                appCaches.put(pkg, cache);
            }
            // Posted for every app, cached or not. arg1 counts from 1: the 3rd of 120 apps posts 3
            // and 120.
            handler.obtainMessage(MSG_SCAN_PROGRESS, i + 1, apps.size(), pkg).sendToTarget();
        }
        // Runs after all apps and before the done message.
        findOtherJunk(external);
        handler.sendEmptyMessage(MSG_SCAN_DONE);
    }

    /** Bytes of the files under the folder that can be listed; 0 for an unreadable one. */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles() is null for a plain file and for an unlistable folder.
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private void findOtherJunk(File dir) {
        // Walks all of external storage. Each .log or .tmp file is its own entry, keyed by its
        // path.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (child.isDirectory()) {
                findOtherJunk(child);
            } else if (name.endsWith(".log") || name.endsWith(".tmp")) {
                AppCache cache = new AppCache();
                cache.add(child, child.length());
                otherCaches.put(child.getPath(), cache);
            }
        }
    }

    ConcurrentHashMap<String, AppCache> getAppCaches() {
        return appCaches;
    }

    ConcurrentHashMap<String, AppCache> getOtherCaches() {
        return otherCaches;
    }
}
