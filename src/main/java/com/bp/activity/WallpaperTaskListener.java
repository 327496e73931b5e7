/*
 * Connects one wallpaper's DownloadTask to ActMainActivity: each progress and completion callback
 * is forwarded to the UI thread as a TaskProgressRunnable or TaskDoneRunnable, and is dropped once
 * the activity is finishing or destroyed.
 */
package com.bp.activity;

import com.bp.model.WallpaperModel;

class WallpaperTaskListener implements DownloadTask.Listener {

    final ActMainActivity activity;
    final WallpaperModel model;

    WallpaperTaskListener(ActMainActivity activity, WallpaperModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onProgress(final int progress) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new TaskProgressRunnable(this, progress));
        }
    }

    @Override
    public void onDone() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new TaskDoneRunnable(this));
        }
    }

}
