package com.bp.util;

import android.content.Context;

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
 * File helpers.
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
        file.getAbsoluteFile().getParentFile().mkdirs();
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
            Logger.info("no asset " + assetPath);
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
