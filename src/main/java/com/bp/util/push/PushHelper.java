package com.bp.util.push;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tapped push's intent: its int extra "type" and its JSON "payload". Type 103 names a wallpaper
 * of this app ({"pkgName": ..}); any other type names a target to open: a "url", else the Play
 * page of a "pkgName".
 */
public class PushHelper {

    public static String getPayload(Intent intent) {
        return intent.getStringExtra("payload");
    }

    public static void handleClick(Context context, Intent intent) {
        String payload = getPayload(intent);
        // No payload means nothing opens.
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(payload);
            // optString gives "" for a missing key.
            String url = json.optString("url");
            // A url wins. The Play page is used only when no url is given.
            if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(json.optString("pkgName"))) {
                url = "https://play.google.com/store/apps/details?id=" + json.optString("pkgName");
            }
            if (!TextUtils.isEmpty(url)) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (JSONException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
