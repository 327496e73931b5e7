/*
 * Reads a bundled JSON asset listing apps and groups their package names by type. loadAppsByType
 * asks readDefaultFolderJson for the text, which opens the asset and hands the stream to
 * readStream. If reading fails, "{}" is parsed instead, which has no "apps" array. Parse errors
 * are printed and whatever was grouped so far is returned, so callers get an empty or partial map
 * rather than an exception.
 */
package com.bp.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppFolderConfig {
    public static HashMap<String, List<String>> loadAppsByType(Context context) {
        HashMap<String, List<String>> result = new HashMap<>();

        try {
            String json = readDefaultFolderJson(context);
            JSONObject root = new JSONObject(json);
            JSONArray apps = root.getJSONArray("apps");
            for (int i = 0, length = apps.length(); i < length; i++) {
                JSONObject app = apps.getJSONObject(i);
                String pkgName = app.getString("packagename");
                String type = app.getString("type");

                // Copies the list already held for this type and appends the package, so order
                // within a type follows the array and duplicates are kept; entries (a, game) then
                // (b, game) give game -> [a, b].
                List<String> list = new ArrayList<>();
                if (result.containsKey(type)) {
                    list.addAll(result.get(type));
                }
                list.add(pkgName);
                result.put(type, list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String readDefaultFolderJson(Context context) {
        String data = "{}";
        try {
            String fileName = "default_folder.json";
            InputStream inputStream = context.getAssets().open(fileName);
            data = readStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        // No charset is given, so the platform default is used, which is UTF-8 on Android.
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line;
        // readLine drops line terminators and they are not added back, so the whole asset is
        // joined onto one line before parsing.
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        br.close();
        isr.close();
        return sb.toString();
    }


}
