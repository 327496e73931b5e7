/*
 * Runs on the UI thread after a live wallpaper download finishes and, only if the finished task's
 * index still equals the selected card's index, reloads the scene from the task path and hides and
 * resets the progress display.
 */
package com.bp.activity;

import android.view.View;

import com.bp.util.Logger;

class TaskDoneRunnable implements Runnable {

    final WallpaperTaskListener listener;

    TaskDoneRunnable(WallpaperTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (listener.model.task.index == listener.activity.currentIndex) {
                listener.activity.reloadScene(listener.model.task.path);
                listener.activity.progressDisplay.setVisibility(View.GONE);
                listener.activity.resetProgress();
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
