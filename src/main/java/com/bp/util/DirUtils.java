package com.bp.util;

import android.app.Activity;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Directory helpers.
 */
public class DirUtils {

    /**
     * The asset copied out to the external cache (imgs/wallpaperId_assetName) as a content uri
     * another app can be granted to read; null when it can't be copied.
     */
    public static Uri getAssetUri(Activity activity, String wallpaperId, String assetName) {
        // The wallpaperId prefix keeps equal asset names from different wallpapers apart.
        File file = new File(new File(activity.getExternalCacheDir(), "imgs"),
                wallpaperId + "_" + FileUtils.getFileName(assetName));
        file.getParentFile().mkdirs();
        try (InputStream in = activity.getAssets().open(assetName)) {
            // REPLACE_EXISTING, so a repeated call rewrites the copy.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The authority must match the provider declared as package name + ".fileprovider".
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Deletes the file or directory with everything in it; true when nothing is left.
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // A path that doesn't exist counts as deleted. A child left behind makes the parent's
        // delete fail.
        return dir.delete() || !dir.exists();
    }
}
