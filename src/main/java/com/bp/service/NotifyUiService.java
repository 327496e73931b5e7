/*
 * A foreground service that keeps a custom-layout notification posted. Each onStartCommand builds
 * the notification from a fresh NotifyViewFactory layout and stores it in the notification field.
 * It then promotes the service to the foreground with that notification, and stops itself if
 * building fails. onDestroy removes the notification with stopForeground(true).
 */
package com.bp.service;

import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import live.wallpaper.winter.snow.flake.R;

public class NotifyUiService extends Service {
    /**
     * Replaced by a new factory on every build, in createRemoteViews.
     */
    @NonNull
    private NotifyViewFactory viewFactory;

    /**
     * The channel's display name, shown in the system notification settings.
     */
    private static final CharSequence channelName = "laucher";

    private void buildNotification() {
        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        RemoteViews remoteViews = this.createRemoteViews();

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Once a channel exists, recreating it with the same id does not change its
            // importance, sound or vibration. These settings therefore only take effect the first
            // time the channel is created.
            NotificationChannel channel = new NotificationChannel("10001", channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0L});
            channel.setSound(null, null);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }

            Builder builder = new Builder(this, "10001").setSmallIcon(R.drawable.logo).setChannelId("10001");
            builder.setCustomContentView(remoteViews);
            notification = builder.build();
        } else {
            Builder builder = new Builder(this).setSmallIcon(R.drawable.logo);
            // setCustomContentView exists from API 24, and older releases use setContent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(remoteViews);
            } else {
                builder.setContent(remoteViews);
            }
            // The highest priority, on releases that have no channels.
            builder.setPriority(Notification.PRIORITY_MAX);
            notification = builder.build();
        }

        // Read by onStartCommand right after this method returns.
        this.notification = notification;
    }

    private RemoteViews createRemoteViews() {
        this.viewFactory = new NotifyViewFactory(this);
        return this.viewFactory.create();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        this.stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            this.buildNotification();
            if (this.notification != null) {
                // Id 1 identifies the foreground notification, and each start re-posts it with a
                // freshly built layout.
                this.startForeground(1, this.notification);
            } else {
                this.stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during the build also stops the service, even though the method still
            // returns START_STICKY below.
            this.stopSelf();
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind.
        return null;
    }

    /**
     * The last notification built. It stays null until buildNotification runs.
     */
    private Notification notification;
}
