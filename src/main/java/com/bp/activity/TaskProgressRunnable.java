/*
 * Posted to the UI thread for each download progress report; it shows the percentage in the
 * activity's progress bar and label only while the reporting task's index equals the selected
 * card's index.
 */
package com.bp.activity;

import android.view.View;

class TaskProgressRunnable implements Runnable {

    final WallpaperTaskListener listener;
    final int progress;

    TaskProgressRunnable(WallpaperTaskListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (listener.model.task.index == listener.activity.currentIndex) {
            listener.activity.progressBar.setProgress(progress);
            listener.activity.progressText.setText(progress + "%");
            listener.activity.progressDisplay.setVisibility(View.VISIBLE);
        }
    }
}
