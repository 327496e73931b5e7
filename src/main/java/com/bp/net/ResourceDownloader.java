/*
 * Downloads a URL on the calling thread into a temporary file in the app's cache dir, then opens
 * that file as a stream for the listener. onStart and onProgress report bytes as they arrive. Each
 * download then ends in onSuccess, onCancel or onFail, and the temporary file is deleted in every
 * case.
 */
package com.bp.net;

import com.bp.BpApplication;
import com.bp.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads live-wallpaper bundles on the calling thread into the app's cache dir and hands each
 * over as a stream; an interrupt of the calling thread cancels. Local names come from
 * BpApplication.fileNameGenerator.
 */
public class ResourceDownloader {

    public interface DownloadListener {
        void onStart(int totalBytes);

        void onProgress(int bytesSoFar);

        void onCacheLoaded(InputStream cached);

        void onSuccess(InputStream downloaded);

        void onCancel();

        void onFail();
    }

    public String hashName(String url) {
        return BpApplication.fileNameGenerator.generate(url);
    }

    public void download(String url, DownloadListener listener) {
        // The file name is derived from the URL, so two downloads of the same URL at once use the
        // same file.
        File file = new File(BpApplication.getContext().getCacheDir(), hashName(url) + ".download");
        try {
            if (fetch(url, file, listener)) {
                listener.onSuccess(new FileInputStream(file));
            } else {
                listener.onCancel();
            }
        } catch (IOException e) {
            Logger.error(e);
            listener.onFail();
        } finally {
            // The temporary file is deleted whatever the outcome, cancel and failure included.
            file.delete();
        }
    }

    /**
     * Fetches url into file; false when cancelled.
     */
    private boolean fetch(String url, File file, DownloadListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 becomes an IOException, which download reports through
            // onFail without onStart having been called.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // getContentLength is -1 when the server sends no length.
            listener.onStart(connection.getContentLength());
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // The check comes after each read and before the write, so a cancel takes
                    // effect within one buffer. isInterrupted leaves the flag set for the caller.
                    if (Thread.currentThread().isInterrupted()) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    // done is cumulative, so onProgress gets the total bytes so far, not the size
                    // of this chunk.
                    done += n;
                    listener.onProgress(done);
                }
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }
}
