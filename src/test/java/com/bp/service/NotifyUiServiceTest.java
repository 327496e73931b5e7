/*
 * Covers the persistent notification bar. NotifyServiceHelper decides whether to start
 * NotifyUiService, the service posts the bar as a foreground notification, and NotifyViewFactory
 * builds the bar's RemoteViews, whose wallpaper button opens the main activity and logs an
 * analytics event. The first test checks the start rule both ways by faking the running-service
 * list between two calls to ensureNotifyService.
 */
package com.bp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import live.wallpaper.winter.snow.flake.R;

@RunWith(RobolectricTestRunner.class)
public class NotifyUiServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Asked for while notifications are allowed, it shows the bar in the foreground; once only. */
    @Test
    public void startsOnceInTheForegroundWithTheBar() {
        // With the importance set to IMPORTANCE_UNSPECIFIED, ensureNotifyService must record
        // exactly one service start.
        shadowOf(app.getSystemService(NotificationManager.class)).setImportance(NotificationManager.IMPORTANCE_UNSPECIFIED);
        NotifyServiceHelper.ensureNotifyService(app);
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(NotifyUiService.class.getName(), asked.getComponent().getClassName());
        // Replays the recorded intent into a real service instance, whose onStartCommand must put
        // it in the foreground.
        NotifyUiService service = Robolectric.buildService(NotifyUiService.class, asked).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Foreground id 1, channel "10001" and the notify_bar layout must match what the service
        // posts.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("10001", notification.getChannelId());
        assertEquals(R.layout.notify_bar, notification.contentView.getLayoutId());

        // Listing NotifyUiService as running in the shadow ActivityManager makes the helper see it
        // alive, so the second call must start nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotifyUiService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        NotifyServiceHelper.ensureNotifyService(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The bar's button opens the wallpapers and counts the click. */
    @Test
    public void buttonOpensWallpapersAndRecordsTheClick() {
        ComponentName main = new ComponentName(app, "com.bp.activity.ActMainActivity");
        // Registers the main activity with the shadow package manager so the intent built for it
        // resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // apply inflates the bar's RemoteViews into live views, so performClick on the button
        // sends the intent set on it.
        View bar = new NotifyViewFactory(app).create().apply(app, null);

        bar.findViewById(R.id.notify_bar_wallpaper).performClick();
        // Runs work the click posted to the main looper before the started activity and the log
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(main, opened.getComponent());
        // The intent must carry FLAG_ACTIVITY_NEW_TASK, because the start comes from the
        // application context rather than from an activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The logged line packs the event fields separated by "|", and the test matches the whole
        // line exactly.
        assertTrue(ShadowLog.getLogsForTag("analytics").stream().anyMatch(l -> l.msg.equals("L_Notify|Notify_Click|1|0")));
    }
}
