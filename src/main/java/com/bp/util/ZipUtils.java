package com.bp.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Extracts every entry of the zip below destDir, creating directories; false when the file is
     * missing or not a whole zip, or an entry would land outside destDir.
     */
    public static boolean unzip(String zipPath, String destDir) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            // Canonical paths resolve ".." and symlinks before the containment test.
            File dest = new File(destDir).getCanonicalFile();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(dest, entry.getName()).getCanonicalFile();
                // Path.startsWith compares whole components, so "/a/bc" is not under "/a/b".
                // Entries already written stay when this fails.
                if (!file.toPath().startsWith(dest.toPath())) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Files can come without a directory entry of their own.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    FileUtils.copy(in, out);
                }
            }
            return true;
        } catch (IOException e) {
            Logger.error(e);
            return false;
        }
    }
}
