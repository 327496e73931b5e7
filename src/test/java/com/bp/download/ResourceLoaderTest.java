/*
 * Exercises the icon, wallpaper and theme preview loaders against the local backend server. It
 * covers three things: a full load that downloads and unpacks files; the check that decides
 * whether a new list differs from the one held; and the rule that an icon series is fetched again
 * only when its update time changes. Every load goes through one helper that turns the
 * asynchronous callback into a blocking wait on the test thread.
 */
package com.bp.download;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bp.BpApplication;
import com.bp.icon.util.IconDirUtils;
import com.bp.model.IconModel;
import com.bp.model.NotifyResModel;
import com.bp.model.ThemeBean;
import com.bp.model.ThemeImgMode;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest {

    @BeforeClass
    public static void startServer() {
        // The server is started once for the class, and each loader fetches its list and files
        // from it.
        BackendServer.start();
    }

    /** The first list the loader gives; none cached or bundled, so the server's after its files. */
    private static <T extends NotifyResModel> List<T> load(ResourceLoader<T> loader) throws InterruptedException {
        // The queue carries the callback's result from the loader's thread to the test thread.
        BlockingQueue<List<T>> loaded = new LinkedBlockingQueue<>();
        loader.load(new ListCallback<T>() {
            @Override
            public void onLoaded(List<T> list) {
                loaded.add(list);
            }

            @Override
            public void onFail() {
                // A failure is queued as an empty list, so a failed load shows up as a size
                // mismatch rather than a timeout.
                loaded.add(List.of());
            }

            @Override
            public void onRefresh() {
            }
        });
        // Returns null if nothing arrives within 10 seconds.
        return loaded.poll(10, SECONDS);
    }

    @Test
    public void iconSeriesLoadWhereTheirModelsLookAndReloadOnANewUpdateTime() throws Exception {
        List<IconModel> icons = load(new IconManager());
        // Each of the two icons has its file on disk and a series folder holding phone.png. The
        // series zip is gone from the root folder once it has been unpacked.
        assertEquals(2, icons.size());
        for (IconModel icon : icons) {
            assertTrue(icon.getLocalFile().isFile());
            assertTrue(new File(IconDirUtils.getSeriesDir(icon.getSeriesName()), "phone.png").isFile());
            assertFalse(new File(BpApplication.rootDir, icon.getSeriesName() + ".zip").exists());
        }

        // A marker file in the first series folder shows whether a later download replaced that
        // folder.
        File marker = new File(IconDirUtils.getSeriesDir(icons.get(0).getSeriesName()), "marker");
        assertTrue(marker.createNewFile());
        IconManager manager = new IconManager();
        // With the same update time the folder is left as it is, so the marker stays.
        manager.downloadGuides(icons);
        assertTrue(marker.exists());
        // A newer update time makes downloadGuides fetch the series again, and the folder is
        // rebuilt without the marker but with phone.png.
        icons.get(0).updateTime++;
        manager.downloadGuides(icons);
        assertFalse(marker.exists());
        assertTrue(new File(marker.getParentFile(), "phone.png").isFile());
    }

    /** One list entry per name, read by each loader's own parser. */
    private static String entries(String... names) {
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            String url = "http://cdn.vendor.example/" + name;
            // A comma goes before every entry except the first, because until then the builder
            // holds only the opening bracket. Every path field gets the name-based URL with its
            // own extension.
            json.append(json.length() > 1 ? "," : "").append("{\"pkgName\":\"").append(name).append("\",\"typeName\":\"")
                    .append(name).append("\",\"guidePath\":\"").append(url).append(".png\",\"resPath\":\"").append(url)
                    .append(".lwp\",\"previewPath\":\"").append(url).append(".png\",\"resourcePath\":\"").append(url).append(".zip\"}");
        }
        return json.append("]").toString();
    }

    private static String theme(String... previews) {
        // Joining on the closing and opening parts turns theme("a", "b") into a previewList of
        // a.png and b.png under the same prefix.
        return "{\"icon\":{\"typeName\":\"t\"},\"previewList\":[\"http://cdn.vendor.example/" + String.join(".png\",\"http://cdn.vendor.example/", previews) + ".png\"]}";
    }

    /** Same-size lists: a replaced entry is a change and an unchanged copy is none, in each loader. */
    @Test
    public void aReplacedEntryIsAChange() {
        WallpaperLoader wallpapers = new WallpaperLoader();
        // Both lists have the same length and differ only in their second entry, so comparing
        // sizes alone would not catch the change.
        assertTrue(wallpapers.hasChanged(wallpapers.parseModels(entries("a", "b")), wallpapers.parseModels(entries("a", "c"))));
        assertFalse(wallpapers.hasChanged(wallpapers.parseModels(entries("a", "b")), wallpapers.parseModels(entries("a", "b"))));
        IconManager icons = new IconManager();
        assertTrue(icons.hasChanged(icons.parseModels(entries("a", "b")), icons.parseModels(entries("a", "c"))));
        assertFalse(icons.hasChanged(icons.parseModels(entries("a", "b")), icons.parseModels(entries("a", "b"))));
        ThemePreviewLoader previews = new ThemePreviewLoader();
        assertTrue(previews.hasChanged(previews.parseModels(theme("a", "b")), previews.parseModels(theme("a", "c"))));
        assertFalse(previews.hasChanged(previews.parseModels(theme("a", "b")), previews.parseModels(theme("a", "b"))));
    }

    @Test
    public void themePreviewLoadsItsPreviewsAndIconPack() throws Exception {
        ThemePreviewLoader loader = new ThemePreviewLoader();
        List<ThemeImgMode> previews = load(loader);
        assertEquals(2, previews.size());
        for (ThemeImgMode preview : previews) {
            assertTrue(preview.getLocalFile().isFile());
        }
        ThemeBean theme = loader.getTheme();
        // The theme's icon series folder holds two entries, which shows the load also fetched and
        // unpacked the icon pack.
        assertEquals(2, new File(IconDirUtils.getSeriesDir(theme.icon.getSeriesName())).list().length);
    }
}
