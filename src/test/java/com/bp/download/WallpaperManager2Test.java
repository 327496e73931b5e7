/*
 * Tests how WallpaperManager2 chooses between the saved or bundled wallpaper list and the server's
 * list, and what it reports to its listener. Each test builds a new singleton and records every
 * listener call in a queue. A refresh reports the local list with localDataUsed true. A server
 * request reports with false, and only when the server's list differs from the one the manager
 * already holds. Further tests cover dropping saved entries whose files are missing while offline,
 * and keeping an unlock across managers.
 */
package com.bp.download;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bp.BpApplication;
import com.bp.model.WallpaperModel;
import com.bp.util.FileUtils;
import com.bp.util.WallpaperUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperManager2Test {

    /**
     * These are the package names the asserted lists are compared against.
     */
    private static final String SNOW = "live.wallpaper.winter.snow.flake";
    private static final String AURORA = "live.wallpaper.aurora.night";
    private static final String LAKE = "static.wallpaper.frozen.lake";
    private static final String PINES = "static.wallpaper.snowy.pines";
    private static final String AUTUMN = "live.wallpaper.autumn.leaves";

    /**
     * Each entry is either {"fail"} or {list, localDataUsed}. JUnit makes a new test object for
     * each test, so every test starts with an empty queue.
     */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** A manager as a new process makes it: unlocks from the preferences, no list yet. */
    private WallpaperManager2 newManager() throws Exception {
        // Clearing the static field is what makes getInstance build a new manager instead of
        // returning the earlier one.
        Field instance = WallpaperManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        WallpaperManager2 manager = WallpaperManager2.getInstance();
        manager.setListener(new WallpaperManager2.WallpaperListener() {
            @Override
            public void onFail() {
                calls.add(new Object[] {"fail"});
            }

            @Override
            public void onLoaded(List<WallpaperModel> wallpapers, boolean localDataUsed) {
                calls.add(new Object[] {wallpapers, localDataUsed});
            }
        });
        return manager;
    }

    @SuppressWarnings("unchecked")
    private static List<String> pkgs(Object list) {
        List<String> out = new ArrayList<>();
        // A recorded failure entry makes this cast throw, so the test fails at this point.
        for (WallpaperModel model : (List<WallpaperModel>) list) {
            out.add(model.pkgName);
        }
        return out;
    }

    private static void saveList(String json) {
        // This is the file the manager reads as its local list, and a refresh prefers it to the
        // bundled list.
        FileUtils.writeString(json, BpApplication.rootPath + "/wallpapers/local_data_json.txt");
    }

    /** Bundled list first; the server list only when it differs from the list the manager holds. */
    @Test
    public void refreshGivesTheLocalListAndRequestOnlyAChangedServerList() throws Exception {
        WallpaperManager2 manager = newManager();
        manager.refreshWallpapers();
        // Refresh reports asynchronously, so the test waits up to 10 seconds for the call.
        Object[] bundled = calls.poll(10, SECONDS);
        assertEquals(List.of(SNOW, LAKE), pkgs(bundled[0]));
        assertEquals(true, bundled[1]);
        // After the refresh, the lake thumbnail exists at the path WallpaperUtils maps its URL to.
        assertTrue(new File(WallpaperUtils.getImagePath("http://cdn.vendor.example/wallpapers/frozen_lake.png")).exists());

        // requestWallpapers runs on another thread and get() waits for it to finish. Any listener
        // call is therefore already queued when poll() checks without waiting.
        Executors.newSingleThreadExecutor().submit(() -> manager.requestWallpapers(1, SNOW)).get();
        Object[] remote = calls.poll();
        // The server's five entries differ from the two bundled ones, so they are reported with
        // localDataUsed false.
        assertEquals(List.of(SNOW, AURORA, LAKE, PINES, AUTUMN), pkgs(remote[0]));
        assertEquals(false, remote[1]);

        // Saved as the main screen saves it, the server list is the local one of the next start.
        saveList(new Gson().toJson(remote[0]));
        WallpaperManager2 next = newManager();
        next.refreshWallpapers();
        Object[] saved = calls.poll(10, SECONDS);
        assertEquals(List.of(SNOW, AURORA, LAKE, PINES, AUTUMN), pkgs(saved[0]));
        assertEquals(true, saved[1]);
        // The server list now equals the held list, so no listener call is made.
        Executors.newSingleThreadExecutor().submit(() -> next.requestWallpapers(1, SNOW)).get();
        assertTrue(calls.isEmpty());
    }

    /** A server list that comes before any local list is the list to show. */
    @Test
    public void aServerListBeforeAnyLocalListIsLoaded() throws Exception {
        WallpaperManager2 manager = newManager();
        // Without a refresh first, the manager holds no list, so the server list is reported.
        Executors.newSingleThreadExecutor().submit(() -> manager.requestWallpapers(1, SNOW)).get();
        Object[] remote = calls.poll();
        assertEquals(List.of(SNOW, AURORA, LAKE, PINES, AUTUMN), pkgs(remote[0]));
        assertEquals(false, remote[1]);
    }

    /** Offline, a saved entry stays only with its thumbnail and, if a downloaded live one, its scene. */
    @Test
    public void offlineRefreshDropsEntriesWithoutTheirFiles() throws Exception {
        // The server's own data file is used as the saved local list.
        saveList(new String(Files.readAllBytes(new File("stubs/server/data/wallpapers.json").toPath()), "UTF-8"));
        // Thumbnails are created for these four names only. Their content does not matter, only
        // that the files exist.
        for (String name : new String[] {"snowflake", "aurora", "frozen_lake", "blossom"}) {
            FileUtils.writeString("png", WallpaperUtils.getImagePath("http://cdn.vendor.example/wallpapers/" + name + ".png"));
        }
        // Only the aurora entry gets a scene XML file.
        FileUtils.writeString("<lwp/>", WallpaperUtils.getLwpXmlPath("http://cdn.vendor.example/wallpapers/aurora.lwp"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the refresh filters the saved list by the files present on disk.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        newManager().refreshWallpapers();
        Object[] loaded = calls.poll(10, SECONDS);
        // Aurora stays because it has both its thumbnail and its scene, and the lake stays on its
        // thumbnail alone. Every other entry lacks a file the rule requires.
        assertEquals(List.of(AURORA, LAKE), pkgs(loaded[0]));
        assertEquals(true, loaded[1]);
    }

    @Test
    public void anUnlockIsKeptAcrossANewManager() throws Exception {
        WallpaperModel aurora = new WallpaperModel();
        aurora.pkgName = AURORA;
        // The unlock must be stored where a later manager can read it, because this manager is
        // thrown away.
        newManager().unlockWallpaper(aurora);

        List<WallpaperModel> list = new Gson().fromJson("[{\"pkgName\":\"" + AURORA + "\"},{\"pkgName\":\"" + LAKE + "\"}]",
                new TypeToken<List<WallpaperModel>>() { }.getType());
        // markUnlocked matches entries by pkgName, so only the aurora entry is flagged.
        newManager().markUnlocked(list);
        assertTrue(list.get(0).isUnLock());
        assertFalse(list.get(1).isUnLock());
    }
}
