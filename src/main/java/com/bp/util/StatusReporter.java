package com.bp.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bp.download.db.DownloadDbHelper;

/**
 * Applies a live wallpaper: records its scene dir and opens the system chooser for the app's
 * wallpaper service; the chooser's result comes back to the activity as request code 10.
 */
public class StatusReporter {

    private final Context context;

    public StatusReporter(Context context) {
        this.context = context;
    }

    public void report(boolean preview, String pkgName, String path, String serviceName) {
        // Saved before the chooser opens, so the service finds the dir when it starts.
        DownloadDbHelper.getInstance(context).saveResDir(preview, path);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkgName, serviceName));
        // An Activity gets the chooser's result as code 10. Any other context needs NEW_TASK and
        // gets no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 10);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
