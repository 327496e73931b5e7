package com.bp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bp.model.WallpaperModel;
import com.bp.util.billing.BillingManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers, the app's state (visible activities, running services) and the intent router for
 * pushes and notification clicks.
 */
public class FileUtils {

    /**
     * The last path segment of a URL or path ("a.png" for "http://host/x/a.png"); "" for null.
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Whether at least intervalMs have passed since lastTime (ms since the epoch).
     */
    public static boolean isIntervalElapsed(long lastTime, long intervalMs) {
        // If the clock has moved back past lastTime, the difference is negative and this is false.
        return System.currentTimeMillis() - lastTime >= intervalMs;
    }

    /**
     * What a wallpaper needs before it can be applied: 0 nothing (a member, or unlocked), else its
     * level: 1 a reward-video unlock, 2 VIP.
     */
    public static int getViewLevel(WallpaperModel model) {
        // Membership is checked first. A member never sees a level, whatever the model says.
        if (BillingManager.isMember() || model.isUnLock() || model.isFirstUnLock) {
            return 0;
        }
        // The level is returned as stored; no other value is mapped.
        return model.level;
    }

    /**
     * The screen for a resource type: 1 the wallpaper list on wallpaper pkgName, 2 the theme list;
     * null for any other type.
     */
    public static Intent createLaunchIntent(Context context, String pkgName, int type, int resourceId) {
        Intent intent = new Intent();
        if (type == 1) {
            intent.setClassName(context.getPackageName(), "com.bp.activity.ActMainActivity");
            intent.putExtra("param_name", pkgName);
        } else if (type == 2) {
            intent.setClassName(context.getPackageName(), "com.bp.module.themestore.MoreAppActivity");
        } else {
            return null;
        }
        return intent;
    }

    /**
     * True while one of the app's activities is started.
     */
    public static boolean isAppVisible() {
        return !AppStateUtil.isBackground();
    }

    /**
     * Class name of the resumed activity, or null.
     */
    public static String getTopActivityName() {
        return AppStateUtil.getResumedActivityName();
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list. Newer Android returns only this app's own
        // services here.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts a click on the notification's button of that type.
     */
    public static void recordClickType(int type) {
        // The type is sent as the event label, with value 0.
        EventTracker.trackEvent("L_Notify", "Notify_Click", String.valueOf(type), 0L);
    }

    /**
     * Opens pkgName's Play page (the Play Store app takes the link where it is installed), with
     * the referrer of referrerSource.
     */
    public static void openAppDetail(Context context, String pkgName, String referrerSource) {
        String url = "https://play.google.com/store/apps/details?id=" + pkgName;
        String referrer = getReferrer(context, referrerSource);
        if (!TextUtils.isEmpty(referrer)) {
            url = url + "&referrer=" + referrer;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The Play referrer for a link from this app, URL-encoded: the source and this app as the
     * campaign; "" without a source.
     */
    public static String getReferrer(Context context, String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // The whole referrer is encoded so its '&' and '=' stay inside the one referrer parameter.
        // For example, "push" becomes "utm_source%3Dpush%26utm_campaign%3D<package>".
        return Uri.encode("utm_source=" + source + "&utm_campaign=" + context.getPackageName());
    }

    /**
     * Writes the text to the file as UTF-8, creating its parent directories.
     */
    public static void writeString(String content, String path) {
        writeStream(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), path);
    }

    /**
     * Copies the stream to the file, creating its parent directories; the caller closes the stream.
     */
    public static void writeStream(InputStream in, String path) {
        File file = new File(path);
        // getAbsoluteFile gives a bare name like "a.txt" a parent; otherwise getParentFile would
        // be null.
        file.getAbsoluteFile().getParentFile().mkdirs();
        // Replaces any existing file. Write errors are logged here and not passed to the caller.
        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String readFileText(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readText(in);
        } catch (IOException e) {
            // Any read error, a missing file included, gives null.
            return null;
        }
    }

    /**
     * The asset's text, or null when there is no such asset.
     */
    public static String readAssetText(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return readText(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the asset to the file, creating its parent directories; a missing asset copies nothing.
     */
    public static void copyAsset(Context context, String assetPath, File dest) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            writeStream(in, dest.getPath());
        } catch (IOException e) {
            // writeStream catches its own write errors, so this mostly sees the asset failing to
            // open.
            Logger.info("no asset " + assetPath);
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Decodes only after all bytes are read, so a UTF-8 character split across buffers stays
        // whole.
        return out.toString("UTF-8");
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        // Neither stream is closed here; that is left to the callers.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
