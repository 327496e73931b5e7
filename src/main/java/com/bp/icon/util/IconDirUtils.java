package com.bp.icon.util;

import com.bp.BpApplication;

import java.io.File;

/**
 * Where icon series are unpacked.
 */
public class IconDirUtils {

    /**
     * The directory of one unpacked series (typeName_iconId): rootDir/icons/series.
     */
    public static String getSeriesDir(String seriesName) {
        // Only builds the path; the directory is not created here. For example, "winter" gives
        // rootDir + "/icons/winter".
        return BpApplication.rootDir + File.separator + "icons" + File.separator + seriesName;
    }
}
