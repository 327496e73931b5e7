/*
 * Fetches the extra wallpaper entries for the folder panel over HTTP and hands them to a
 * MoreDataCallback. The first non-empty result is kept in memory, so later loads reuse it without
 * a request. The response is read as a JSON envelope with code, msg and result, and Gson parses
 * result into ClassifyModel objects.
 */
package com.bp.launcher.folder;

import android.text.TextUtils;

import com.bp.download2.DownloadListener;
import com.bp.model.ClassifyModel;
import com.bp.model.ResponseModel;
import com.bp.network.BaseRequest;
import com.bp.network.HttpNetworkClient;
import com.bp.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import live.wallpaper.winter.snow.flake.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreDataLoader {

    private final MoreDataCallback callback;

    private List<ClassifyModel> cachedData;

    public MoreDataLoader(MoreDataCallback mCallback) {
        this.callback = mCallback;
    }

    public void loadData(){
        // Without a callback and its Context nothing happens, not even an error callback.
        if (callback == null || callback.getContext() == null) {
            return;
        }
        if (cachedData != null && cachedData.size() > 0) {
            callback.showData(cachedData);
            return;
        }
        BaseRequest httpUtil = new HttpNetworkClient();
        HashMap<String, String> map = new HashMap<>();
        // The request parameters are a type code from resources and this app's package name.
        map.put("type", callback.getContext().getString(R.string.default_type_code));
        map.put("pkgName", callback.getContext().getPackageName());
        httpUtil.setParams(map);

        // The callback is invoked from these DownloadListener methods, so it runs on whatever
        // thread the network client delivers them on.
        httpUtil.execute(new DownloadListener() {
            @Override
            public void onMessage(String content) {
                Logger.info("moredata content = " + content);
                ResponseModel model = new ResponseModel();
                try {
                    JSONObject json = new JSONObject(content);
                    model.code = json.getInt("code");
                    model.message = json.getString("msg");
                    model.result = json.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only code 0 counts as success, and entries with no icon URL are dropped; for
                // example, 5 entries with 2 missing icons show 3.
                if (model.code == 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ClassifyModel>>() {
                    }.getType();
                    List<ClassifyModel> list = gson.fromJson(model.result, listType);
                    if (list != null && list.size() > 0) {
                        for (Iterator<ClassifyModel> iterator = list.iterator(); iterator.hasNext(); ) {
                            if (TextUtils.isEmpty(iterator.next().iconUrl)) {
                                iterator.remove();
                            }
                        }
                    }

                    // If nothing is left after filtering, neither showData nor the cache is
                    // touched.
                    if (list != null && list.size() > 0) {
                        cachedData = list;
                        callback.showData(list);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Reached only when the request fails.
                callback.onLoadError();
            }
        });
    }

}
