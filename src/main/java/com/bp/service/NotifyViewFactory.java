package com.bp.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import live.wallpaper.winter.snow.flake.R;

/**
 * The persistent notification's view: the app's logo and name, and a button that opens the
 * wallpapers. A click is a broadcast com.bp.notify.click to NotifyClickReceiver with its click_type.
 */
public class NotifyViewFactory {

    private final Context context;

    public NotifyViewFactory(Context context) {
        this.context = context;
    }

    public RemoteViews create() {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_bar);
        // Click type 1 is the wallpaper button.
        remoteViews.setOnClickPendingIntent(R.id.notify_bar_wallpaper, clickIntent(1));
        return remoteViews;
    }

    private PendingIntent clickIntent(int clickType) {
        Intent intent = new Intent("com.bp.notify.click");
        // The explicit class delivers the broadcast to NotifyClickReceiver whatever its intent
        // filters are.
        intent.setClass(context, NotifyClickReceiver.class);
        intent.putExtra("click_type", clickType);
        // The request code is the click type, so each type keeps its own PendingIntent. With a
        // shared code, FLAG_UPDATE_CURRENT would overwrite another button's extras.
        return PendingIntent.getBroadcast(context, clickType, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
