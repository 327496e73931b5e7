/*
 * Checks rules of the data models. It covers how a wallpaper row picks its item type, what makes
 * two wallpapers equal or their resources changed, and that written fields come back from a
 * Parcel. It also checks how icon and theme previews pick a cached local file over the remote URL.
 * The cached files are created where the models look, named by the application's own name
 * generator and file cache.
 */
package com.bp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.bp.BpApplication;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * Builds a wallpaper with just a package and two resource paths; every other field keeps its
     * default.
     */
    static WallpaperModel wallpaper(String pkgName, String guidePath, String resPath) {
        WallpaperModel model = new WallpaperModel();
        model.pkgName = pkgName;
        model.guidePath = guidePath;
        model.resPath = resPath;
        return model;
    }

    @Test
    public void wallpaperRowTypeEqualityAndResourceChanges() {
        WallpaperModel model = wallpaper("a.b", "http://cdn/img/a.png", "http://cdn/lwp/a.lwp");
        // The type is normal by default, ad once isGoogleAd is set, and recommend when
        // wallpaperType is 2 even though the ad flag is still set.
        assertEquals(WallpaperModel.ITEM_TYPE_NORMAL, model.getItemType());
        model.isGoogleAd = true;
        assertEquals(WallpaperModel.ITEM_TYPE_AD, model.getItemType());
        model.wallpaperType = 2;
        assertEquals(WallpaperModel.ITEM_TYPE_RECOMMEND, model.getItemType());

        // Equality follows the package name alone: null paths still compare equal, and a different
        // package does not.
        assertEquals(model, wallpaper("a.b", null, null));
        assertNotEquals(model, wallpaper("c.d", "http://cdn/img/a.png", "http://cdn/lwp/a.lwp"));

        // Paths on another host and directory but with the same file names do not count as a
        // change, and neither do two null paths.
        WallpaperModel moved = wallpaper("a.b", "http://other/x/a.png", "http://other/y/a.lwp");
        assertFalse(moved.checkResChanged(model));
        assertFalse(wallpaper("a.b", null, null).checkResChanged(wallpaper("a.b", null, null)));
        // A different file name or a path set to null counts as a change, and so does any change
        // of weight or level.
        assertTrue(wallpaper("a.b", "http://cdn/img/b.png", model.resPath).checkResChanged(model));
        assertTrue(wallpaper("a.b", model.guidePath, null).checkResChanged(model));
        moved.weight = 5;
        assertTrue(moved.checkResChanged(model));
        moved.weight = 0;
        moved.level = 1;
        assertTrue(moved.checkResChanged(model));
    }

    @Test
    public void wallpaperSurvivesAParcel() {
        WallpaperModel model = wallpaper("a.b", "http://cdn/img/a.png", "http://cdn/lwp/a.lwp");
        model.id = 7;
        model.title = "Snow";
        model.wallpaperType = 1;
        model.level = 2;
        model.unLock = 1;
        model.weight = 30;
        model.fromAssets = true;
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset to 0 before the creator reads.
        parcel.setDataPosition(0);
        WallpaperModel copy = WallpaperModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(model, copy);
        assertEquals(7, copy.id);
        assertEquals("Snow", copy.title);
        assertEquals(model.guidePath, copy.guidePath);
        assertEquals(model.resPath, copy.resPath);
        assertEquals(1, copy.wallpaperType);
        assertEquals(2, copy.level);
        // An unLock of 1 reads back as unlocked.
        assertTrue(copy.isUnLock());
        assertEquals(30, copy.weight);
        assertTrue(copy.fromAssets);
    }

    @Test
    public void previewsUseTheLocalCopyWhenThereIsOneElseTheRemoteUrl() throws Exception {
        File icons = new File(BpApplication.cacheDir, "icons");
        icons.mkdirs();
        // The icon's cached name is expected to come from the last segment of its preview URL,
        // cute.png.
        File cached = new File(icons, BpApplication.fileNameGenerator.generate("cute.png"));
        cached.createNewFile();
        IconModel icon = new IconModel();
        icon.previewPath = "http://cdn/icons/cute.png";
        assertEquals(cached, icon.getLocalFile());
        // An icon with no preview path has no local file.
        assertNull(new IconModel().getLocalFile());

        File previews = new File(BpApplication.cacheDirPath, "theme_preview");
        previews.mkdirs();
        File local = new File(previews, BpApplication.fileCache.getEntryName("one.png"));
        local.createNewFile();
        ThemeImgMode one = new ThemeImgMode();
        one.guidePath = "http://cdn/themes/one.png";
        ThemeImgMode two = new ThemeImgMode();
        two.guidePath = "http://cdn/themes/two.png";
        ThemeBean theme = new ThemeBean();
        theme.localImgList = List.of(one, two);
        theme.previewList = List.of("http://cdn/themes/remote.png");
        assertEquals(List.of("file://" + local.getAbsolutePath(), two.guidePath), theme.getImgPreviewList());
        assertEquals("file://" + local.getAbsolutePath(), theme.getBgPath());

        ThemeBean remote = new ThemeBean();
        remote.previewList = List.of("http://cdn/themes/remote.png");
        // Without local images the remote previews are returned unchanged, and there is no
        // background path.
        assertEquals(remote.previewList, remote.getImgPreviewList());
        assertNull(remote.getBgPath());
    }
}
