/*
 * Turns each incoming Firebase Cloud Messaging message into a custom-layout notification that
 * opens the app. onMessageReceived reads the title, body and image URL from the notification
 * payload, and non-empty data fields override them. It then parses the resource type and id and
 * drops the message in some cases. The notification is shown at once, or after the large icon is
 * downloaded. pkgName and resourceId are fields that getIntent reads later, so a download that
 * finishes after a newer message builds its intent from the newer values.
 */
package com.bp.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.bp.BpApplication;
import com.bp.network.ImageDownloader;
import com.bp.ui.setup.AppSetup;
import com.bp.util.EventTracker;
import com.bp.util.FileUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import live.wallpaper.winter.snow.flake.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set from each message's data. A message without a valid resourceId gets -1.
     */
    private String pkgName;
    private int resourceId = -1;

    /**
     * Builds the launch intent from the current pkgName and resourceId. When it returns null,
     * showNotification posts nothing.
     */
    private Intent getIntent(int resourceType) {
        return FileUtils.createLaunchIntent(this, pkgName, resourceType, resourceId);
    }

    private void showImageNotification(String largeIconUrl, String msg, String title, int resourceType) {
        Log.i("MyFirebaseMsgService", "url = " + largeIconUrl);
        // The notification is posted only from the download callback, so it appears once the
        // callback runs.
        ImageDownloader.download(BpApplication.getInstance(), largeIconUrl, new ImageDownloader.Callback() {
            @Override
            public void onImageDownload(Bitmap iconBitmap) {
                showNotification(msg, title, resourceType, iconBitmap);
            }
        });
    }

    private void showNotification(String msg, String title, int resourceType, Bitmap iconBitmap) {
        Intent intent = getIntent(resourceType);
        if (intent == null) {
            return;
        }
        // Type 1 and type 2 each add their own boolean extra, and other types add none.
        if (resourceType == 1) {
            intent.putExtra("fcm_wallpaper", true);
        }
        if (resourceType == 2) {
            intent.putExtra("fcm_icon", true);
        }
        // CLEAR_TOP removes the activities above an existing instance of the target, so that
        // instance comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 matches the previous pending intent for an equal intent.
        // FLAG_UPDATE_CURRENT then replaces its extras, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.notification_icon48px)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        // The title, text and icon are set only when present, so missing ones keep what the layout
        // itself defines.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
        if (!TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(R.id.notification_tv_title, title);
        }
        if (!TextUtils.isEmpty(msg)) {
            remoteViews.setTextViewText(R.id.notification_tv_content, msg);
        }
        if (iconBitmap != null) {
            remoteViews.setImageViewBitmap(R.id.notification_icon, iconBitmap);
        }
        notificationBuilder.setContent(remoteViews);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist from API 26. Creating a channel whose id already exists does not add a
        // second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Every message uses id 0, so a new notification replaces the one still showing.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("MyFirebaseMsgService", "receice msg");

        Log.i("MyFirebaseMsgService", "data size = " + remoteMessage.getData().size());

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // These empty defaults remain when there is no notification payload and the data does not
        // fill them.
        String title = "";
        String msg = "";
        String largeIconUrl = "";
        if (notification != null) {
            // getTitle and getBody may give null. TextUtils.isEmpty and the null-tolerant setters
            // downstream treat null as empty.
            title = notification.getTitle();
            msg = notification.getBody();
            Uri url = notification.getImageUrl();
            largeIconUrl = url != null ? url.toString() : "";
            Log.d("MyFirebaseMsgService", "title = " + title + ", msg = " + msg + ", largeIconUrl = " + largeIconUrl);
        } else {
            Log.d("MyFirebaseMsgService", "notification is null");
        }

        // Stays -1 when there is no data or no resourceType, and then neither suppression rule
        // applies.
        int resourceType = -1;
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> paras = remoteMessage.getData();
            // Overwritten by every data message, and set to null when the key is absent.
            pkgName = paras.get("pkgName");
            String type = paras.get("resourceType");
            String newResourceId = paras.get("resourceId");
            if (!TextUtils.isEmpty(paras.get("title"))) {
                title = paras.get("title");
            }
            if (!TextUtils.isEmpty(paras.get("body"))) {
                msg = paras.get("body");
            }
            if (!TextUtils.isEmpty(paras.get("largeIconUrl"))) {
                largeIconUrl = paras.get("largeIconUrl");
            }

            // Tracked before parsing, so messages dropped below are still counted.
            EventTracker.trackEvent("L_FCM", "FCM_Receive", pkgName, 0L);

            if (!TextUtils.isEmpty(type)) {
                // A resourceType that is not a number drops the whole message. A bad resourceId
                // leaves the id at -1.
                try {
                    resourceType = Integer.parseInt(type);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
            }

            // Reset first, so an id from an earlier message does not carry over.
            resourceId = -1;
            if (!TextUtils.isEmpty(newResourceId)) {
                try {
                    // Worked example: "42" gives 42, while "4x" throws and leaves -1.
                    resourceId = Integer.valueOf(newResourceId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // A type 1 message is dropped while FileUtils.isAppVisible() is true. A type 2 message
            // is dropped when the settings ask to suppress it or the theme list activity is on
            // top.
            if (resourceType == 1) {
                if (FileUtils.isAppVisible()) {
                    return;
                }
            } else if (resourceType == 2) {
                if (AppSetup.getSettingsProvider().shouldSuppressIconPush() || "com.bp.launcher.activity.ThemeListActivity".equals(FileUtils.getTopActivityName())) {
                    return;
                }
            }
        }

        // An empty URL skips the download, whether it was absent from both payloads or only
        // present as blank.
        if (TextUtils.isEmpty(largeIconUrl)) {
            showNotification(msg, title, resourceType, null);
        } else {
            showImageNotification(largeIconUrl, msg, title, resourceType);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The new token is only logged here.
        Log.d("MyFirebaseMsgService", "token = " + token);
    }
}
