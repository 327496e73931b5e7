package com.bp.download2;

import com.bp.common.util.AppContext;

import java.io.File;

/**
 * Runs a download on the calling thread; the target file exists when it returns with success.
 */
public class FileDownloader {

    public static void download(String url, File target, DownloadCallback callback) {
        if (callback == null) {
            callback = DownloadCallback.EMPTY;
        }
        // getAbsoluteFile() resolves a relative target first, so only a file at the filesystem
        // root has no parent here.
        if (url == null || url.isEmpty() || target == null || target.getAbsoluteFile().getParentFile() == null) {
            callback.onFailure();
            return;
        }
        // The checks come first, so a bad argument gets onFailure without any onStart.
        callback.onStart(target.getAbsolutePath());
        try {
            new DownloadTask(AppContext.getContext(), url, target.getAbsoluteFile(), callback).run();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }
}
