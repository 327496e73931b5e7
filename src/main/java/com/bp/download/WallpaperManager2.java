/*
 * Holds the wallpaper list shown to the user and the wallpapers the user has unlocked. Lists come
 * from a JSON file in the app root, from the bundled asset JSON (whose guide images are copied out
 * when missing) or from a server request. Each list is parsed with Gson, gets unLock set from the
 * stored unlock records, and goes to the single registered WallpaperListener with a flag telling
 * whether local data was used. Unlock records live in shared preferences as "-"-joined "pkg:time"
 * parts, read once in the constructor and rewritten on each unlock. hasChanges compares a server
 * list with the current one and copies updated resource fields into it.
 */
package com.bp.download;

import android.text.TextUtils;
import android.util.Log;

import com.bp.BpApplication;
import com.bp.network.BaseRequest;
import com.bp.network.WallpaperRequest;
import com.bp.download2.DownloadListener;
import com.bp.model.ResponseModel;
import com.bp.model.SaveUnlockModel;
import com.bp.model.WallpaperModel;
import com.bp.util.EventTracker;
import com.bp.util.FileUtils;
import com.bp.util.Logger;
import com.bp.util.NetworkUtil;
import com.bp.util.SharedPrefsUtil;
import com.bp.util.ThreadPools;
import com.bp.util.WallpaperUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperManager2 {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static WallpaperManager2 instance;
    /**
     * Current list, replaced by refreshWallpapers and applyLocalWallpapers and compared against in
     * hasChanges; it may be null.
     */
    private List<WallpaperModel> wallpapers;
    private WallpaperListener listener;
    /**
     * Records in the order added; the same package can appear more than once, since
     * unlockWallpaper appends without checking.
     */
    private List<SaveUnlockModel> unlockRecords = new ArrayList<>();
    private HashMap<String, Long> unlockRecordMap = new HashMap<>();
    private HashMap<String, Long> notifyRecordMap = new HashMap<>();

    private WallpaperManager2() {
        loadUnlockRecords();
    }

    public static WallpaperManager2 getInstance() {
        if (instance == null) {
            instance = new WallpaperManager2();
        }
        return instance;
    }

    /**
     * 读取本地的 壁纸数据，如果当前壁纸的图片在SD卡不存在，则尝试从 Assets 复制到 SD卡
     *
     * @return 壁纸列表
     */
    private List<WallpaperModel> loadLocalWallpapers() {
        String data = FileUtils.readAssetText(BpApplication.getContext(), "wallpapers/local_data_json.txt");
        if (!TextUtils.isEmpty(data)) {
            List<WallpaperModel> list = parseWallpapers(data);
            if (list != null && list.size() > 0) {
                for (WallpaperModel wallpaperModel : list) {
                    // Marks bundled entries so refreshWallpapers skips the live-wallpaper XML
                    // check for them.
                    wallpaperModel.fromAssets = true;

                    String pathStr = WallpaperUtils.getImagePath(wallpaperModel.guidePath);
                    Logger.info("Wallpaper name = " + pathStr);
                    File pictureFile = new File(pathStr);
                    if (!pictureFile.exists() && !TextUtils.isEmpty(wallpaperModel.guidePath)) {
                        String name = FileUtils.getFileName(wallpaperModel.guidePath);

                        FileUtils.copyAsset(BpApplication.getContext(), "wallpapers/" + name, pictureFile);
                    }
                }
                return list;
            }
        }
        // Null on empty text, a parse failure or an empty list.
        return null;
    }


    /**
     * 初始化之前解锁了的壁纸
     */
    private void loadUnlockRecords() {
        String saved = SharedPrefsUtil.getString(BpApplication.getContext(), "sp_key_unlock_wallpaper", "");
        Logger.info("WallpaperManager init: " + saved);
        if (!TextUtils.isEmpty(saved)) {
            // Records are joined by "-" and each is "pkg:time"; for example,
            // "com.a:1000-com.b:2000" gives two records. A part without exactly one colon is
            // skipped, and a non-numeric time makes Long.valueOf throw NumberFormatException,
            // which is not caught here.
            String[] data = saved.split("-");
            String[] record;
            for (int i = 0; i < data.length; i++) {
                record = data[i].split(":");
                if (record.length == 2) {
                    SaveUnlockModel model = new SaveUnlockModel();
                    model.pkgName = record[0];
                    model.unLockTime = Long.valueOf(record[1]);
                    unlockRecords.add(model);
                }
            }
        }
    }

    /**
     * 加载本地壁纸列表，标记已解锁的壁纸，并通知界面加载
     */
    private void applyLocalWallpapers() {
        List<WallpaperModel> localMainModels = loadLocalWallpapers();
        // wallpapers may become null here; hasChanges then takes any server list as a change.
        wallpapers = localMainModels;
        if (wallpapers != null) {
            markUnlocked(wallpapers);
        }
        if (listener != null) {
            // Passes the local list, possibly null, with localDataUsed true.
            listener.onLoaded(localMainModels, true);
        }
    }

    /**
     * 把 json 解析成 List<WallpaperModel>
     */
    private List<WallpaperModel> parseWallpapers(String resultStr) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(resultStr, new TypeToken<List<WallpaperModel>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把解锁了的壁纸的 包名和解锁时间
     * 以"包名:时间" 方式暂存
     */
    private void saveUnlockRecords() {
        String save = "";
        if (unlockRecords.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (SaveUnlockModel bean : unlockRecords) {
                // Each record's toString becomes one part, and the trailing "-" is cut below. Two
                // records give "a-b", and an empty list stores "".
                buffer.append(bean.toString() + "-");
            }
            save = buffer.substring(0, buffer.length() - 1);
        }
        Logger.info("WallpaperManager save: " + save);
        SharedPrefsUtil.putString(BpApplication.getContext(), "sp_key_unlock_wallpaper", save);
    }

    /**
     * 重新加载一遍数据
     * 从 本地 "wallpapers/local_data_json.txt" 加载数据
     */
    public void refreshWallpapers() {
        // Runs on a cached pool thread, so listener calls made from here arrive off the calling
        // thread.
        ThreadPools.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the JSON saved under the app root's wallpapers folder; empty content
                    // falls back to the bundled asset list.
                    String dir = BpApplication.rootDir + File.separator + "wallpapers" + File.separator;
                    File filePath = new File(dir + "local_data_json.txt");
                    String result = FileUtils.readFileText(filePath.getAbsolutePath());
                    if (!TextUtils.isEmpty(result)) {
                        List<WallpaperModel> list = parseWallpapers(result);
                        // wallpapers is set before filtering, and the filter removes from this
                        // same list object, so entries dropped offline are also gone from
                        // wallpapers.
                        wallpapers = list;
                        /**
                         * 在不联网的情况下，过滤掉不存在的壁纸
                         */
                       if(list != null && !NetworkUtil.isConnected(BpApplication.getContext())) {
                           Iterator<WallpaperModel> wallpaperModelIterator = list.iterator();
                           while (wallpaperModelIterator.hasNext()) {
                               WallpaperModel nextModel = wallpaperModelIterator.next();
                               String pathStr = WallpaperUtils.getImagePath(nextModel.guidePath);
                               File file = new File(pathStr);
                               if(!file.exists()){
                                   wallpaperModelIterator.remove();
                               }else{
                                   // Type 1 entries not from assets also need the XML at
                                   // getLwpXmlPath(resPath) on disk; without it they are removed.
                                   if(nextModel.wallpaperType == 1 && !nextModel.fromAssets){

                                       //判断下xml是否存在，如果不存在，清除
                                       String lwpXmlPath = WallpaperUtils.getLwpXmlPath(nextModel.resPath);
                                       if(!new File(lwpXmlPath).exists()){
                                           wallpaperModelIterator.remove();
                                       }
                                   }
                               }
                           }
                       }
                        // A list that is unparsable or emptied by filtering falls back to the
                        // bundled asset list.
                        if (list != null && list.size() > 0) {
                            markUnlocked(list);
                            if (listener != null) {
                                listener.onLoaded(list, true);
                            }
                        } else {
                            applyLocalWallpapers();
                        }
                    } else {
                        applyLocalWallpapers();
                    }

                } catch (Exception e) {
                    // Any exception ends the refresh without notifying the listener.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检测服务端的壁纸列表 与 本地的 有无不同
     */
    public boolean hasChanges(List<WallpaperModel> newList) {
        // With no current list, any non-null server list is a change. Otherwise each server entry
        // is matched by equals, and where checkResChanged reports a difference, the current entry
        // takes the new guidePath, resPath, level and weight and loses fromAssets.
        if (wallpapers == null) {
            return newList != null;
        }
        // A shorter server list is never reported as a change; for example, 3 current and 2 new
        // entries return false.
        if (newList != null && newList.size() >= wallpapers.size()) {
            boolean changed = false;
            for (WallpaperModel wallpaper0 : newList) {
                for (WallpaperModel wallpaper1 : wallpapers) {
                    if (wallpaper0.equals(wallpaper1)) {
                        if (wallpaper0.checkResChanged(wallpaper1)) {
                            // 同时更新 相关升级信息
                            wallpaper1.guidePath = wallpaper0.guidePath;
                            wallpaper1.resPath = wallpaper0.resPath;
                            wallpaper1.fromAssets = false;
                            wallpaper1.level = wallpaper0.level;
                            wallpaper1.weight = wallpaper0.weight;

                            changed = true;
                        }
                    }
                }
            }

            if (changed)
                return true;
            // With no resource change, a longer server list still counts as a change, while equal
            // sizes return false.
            if (newList.size() != wallpapers.size()) {
                return true;  //数量不一致，需要更新本地数据
            }
        }
        return false;
    }

    public void requestWallpapers(final int type, final String pkgName) {
        // Start time for the request; responses slower than 1000 ms and every onFinish report the
        // elapsed time.
        final long start = System.currentTimeMillis();
        //记录开始请求的时间点
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("pkgName", pkgName);
        BaseRequest request = new WallpaperRequest();
        request.setParams(params);
        Logger.debug("loadWallpaper Params: " + params.toString());
        request.execute(new DownloadListener() {
            @Override
            public void onMessage(String s) {
                if (s != null) {
                    Log.i("bpset", s);
                    ResponseModel response = new ResponseModel();
                    try {
                        JSONObject json = new JSONObject(s);
                        response.code = json.getInt("code");
                        response.message = json.getString("msg");
                        response.result = json.getString("result");
                    } catch (JSONException e) {
                        // After a JSON error the listener gets onFail, and the code below still
                        // runs with whatever fields were set before the error.
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onFail();
                        }
                    }
                    //记录请求完毕时间
                    long end = System.currentTimeMillis();
                    long costTime = end - start;
                    if (costTime > 1000) {
                        EventTracker.trackEvent("monitor", "api_time", "success", costTime);
                    }
                    // Code 0 is success; the parsed list is delivered with localDataUsed false
                    // only when hasChanges reports a difference.
                    if (response.code == 0) {
                        List<WallpaperModel> list = parseWallpapers(response.result);
                        boolean hasChanged = hasChanges(list);
                        if (hasChanged) {
                            Logger.debug("ResManager data has update,begin to refresh");
                            if (list != null && list.size() > 0) {
                                markUnlocked(list);
                                if (listener != null) {
                                    listener.onLoaded(list, false);
                                }
                            } else {
                                listener.onFail();
                            }
                        }
                    } else {
                        if (null != listener) {
                            listener.onFail();
                        }
                    }

                } else {
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Each onFinish reports a fail timing and calls onFail, whether or not onMessage
                // delivered a list.
                long end = System.currentTimeMillis();
                EventTracker.trackEvent("monitor", "api_time", "fail", end - start);
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    public void setListener(WallpaperListener onLoadListener) {
        this.listener = onLoadListener;
    }

    public void unlockWallpaper(WallpaperModel wallpaperModel) {
        //存为解锁状态
        wallpaperModel.unLock = 1;

        SaveUnlockModel bean = new SaveUnlockModel();
        bean.pkgName = wallpaperModel.pkgName;
        bean.unLockTime = System.currentTimeMillis();
        unlockRecords.add(bean);
        saveUnlockRecords();
    }

    /**
     * 把 解锁了的壁纸包名，在 list 里面置为可直接使用状态
     */
    public void markUnlocked(List<WallpaperModel> list) {
        // Each model is checked against every record by package name; a record with a null pkgName
        // would throw NullPointerException here.
        for (WallpaperModel model : list) {
            for (SaveUnlockModel info : unlockRecords) {
                if (info.pkgName.equals(model.pkgName)) {
                    model.unLock = 1;
                }
            }
        }
    }

    public interface WallpaperListener {
        void onFail();

        /**
         * localDataUsed is true for lists read from disk or assets and false for server lists.
         */
        void onLoaded(List<WallpaperModel> wallpapers, boolean localDataUsed);
    }
}
