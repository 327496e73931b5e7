package com.bp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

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
        return Uri.encode("utm_source=" + source + "&utm_campaign=" + context.getPackageName());
    }
}
