/*
 * Subclasses must handle start, progress, completion and cancel; onFailure and onSourceUrl do
 * nothing unless overridden.
 */
package com.bp.download2;

/**
 * 下载过程回调
 */
public abstract class DownloadCallback {

    /**
     * A listener that ignores every event; FileDownloader uses it when given null, so later calls
     * need no null check.
     */
    public static final DownloadCallback EMPTY = new DownloadCallback() {
        @Override
        public void onStart(String path) {
        }

        @Override
        public void onProgress(long downloaded, long total, int percent, String speed, String remaining) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onCancel() {
        }
    };

    public abstract void onStart(String path);

    public abstract void onProgress(long downloaded, long total, int percent, String speed, String remaining);

    public abstract void onComplete();

    public abstract void onCancel();

    public void onFailure() {
    }

    public void onSourceUrl(String url) {
    }
}
