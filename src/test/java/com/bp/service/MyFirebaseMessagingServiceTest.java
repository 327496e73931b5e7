/*
 * Drives MyFirebaseMessagingService by starting it with hand-built MESSAGING_EVENT and NEW_TOKEN
 * intents, then inspects what reaches the shadow NotificationManager: the custom view's texts, the
 * icon bitmap and the intent behind the tap. Messages use either gcm.notification.* keys or plain
 * data keys. The image tests rely on BackendServer answering the image URL and poll the main
 * looper until the notification appears.
 */
package com.bp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bp.module.themestore.MoreAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import live.wallpaper.winter.snow.flake.R;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so the shadow manager's list of posted
     * notifications starts empty in every test.
     */
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    /** FCM hands the app a message as the extras of an intent to its messaging service. */
    private static void receive(String... extras) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Extras alternate key and value, so the loop steps by two. An odd count reads past the
        // end of the array and throws.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Building, creating and starting the service passes the intent to its onStartCommand with
        // start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private View posted() {
        // Inflates the RemoteViews of the notification with id 0 into a real view tree, so its
        // text and image views can be read.
        return shadowOf(nm).getNotification(0).contentView.apply(app, null);
    }

    /** The tap on a later push opens that push's wallpaper, not the one of an earlier push. */
    @Test
    public void wallpaperPushOpensThatWallpaper() {
        // The first push uses notification keys and the second uses data keys. Only one
        // notification may remain, and it must carry the second push's title, body and package.
        receive("gcm.notification.title", "Frost", "gcm.notification.body", "Cold", "pkgName", "frost.pkg", "resourceType", "1");
        receive("title", "Snow", "body", "New snow", "pkgName", "snow.pkg", "resourceType", "1", "resourceId", "7");

        assertEquals(1, shadowOf(nm).size());
        assertEquals("Snow", ((TextView) posted().findViewById(R.id.notification_tv_title)).getText().toString());
        assertEquals("New snow", ((TextView) posted().findViewById(R.id.notification_tv_content)).getText().toString());
        Notification notification = shadowOf(nm).getNotification(0);
        // getSavedIntent exposes the intent wrapped in the PendingIntent; its component names the
        // activity by class-name string.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.bp.activity.ActMainActivity", tap.getComponent().getClassName());
        assertEquals("snow.pkg", tap.getStringExtra("param_name"));
        assertTrue(tap.getBooleanExtra("fcm_wallpaper", false));
    }

    /** Width of the icon on the posted notification, once the image download has posted it. */
    private int postedIconWidth() throws Exception {
        // Waits up to ten seconds for the download to finish and the notification to post. Idling
        // the main looper runs posted callbacks, and sleeping gives background threads time.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(nm).size() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ImageView icon = posted().findViewById(R.id.notification_icon);
        // The cast assumes the icon holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void largeIconComesFromTheServer() throws Exception {
        // The local test server must answer the image URL, and the assertion expects the icon
        // bitmap it yields to be 8 px wide.
        BackendServer.start();
        receive("title", "Snow", "body", "New snow", "pkgName", "snow.pkg", "resourceType", "1",
                "largeIconUrl", "http://cdn.vendor.example/themes/winter_1.png");
        assertEquals(8, postedIconWidth());
    }

    /** A data payload without largeIconUrl keeps the notification part's image. */
    @Test
    public void notificationImageKeptWithoutLargeIconUrl() throws Exception {
        BackendServer.start();
        // With only the notification part's image URL and no largeIconUrl, the service must still
        // fetch and show that image.
        receive("gcm.notification.title", "Frost", "gcm.notification.image", "http://cdn.vendor.example/themes/winter_1.png",
                "pkgName", "frost.pkg", "resourceType", "1");
        assertEquals(8, postedIconWidth());
    }

    @Test
    public void themePushOpensTheThemeList() throws Exception {
        receive("title", "Icons", "pkgName", "icons.pkg", "resourceType", "2");

        // Fires the tap's PendingIntent so the started activity can be read from the shadow
        // application.
        shadowOf(nm).getNotification(0).contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("fcm_icon", false));
        // Confirms the manifest declares the target activity, so the intent resolves.
        assertNotNull(app.getPackageManager().resolveActivity(opened, 0));
    }

    @Test
    public void badTypeOrVisibleAppPostsNothing() {
        // A resourceType that is not a number must post nothing.
        receive("title", "Snow", "pkgName", "snow.pkg", "resourceType", "wallpaper");
        assertEquals(0, shadowOf(nm).size());

        // setup brings an activity to the resumed state, so the app counts as visible and even a
        // valid push must post nothing.
        Robolectric.buildActivity(Activity.class).setup();
        receive("title", "Snow", "pkgName", "snow.pkg", "resourceType", "1");
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void newTokenIsLogged() {
        // NEW_TOKEN intents carry the token in the "token" extra, and the service must log it
        // under its tag.
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-42");
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream().anyMatch(l -> l.msg.equals("token = tok-42")));
    }
}
