/*
 * Keeps up to six quick-app entries, saved as JSON under the "quick_app" preference. The singleton
 * loads saved entries once when it is built. addOrUpdate changes the list, and each change
 * rewrites the whole list through saveToPrefs. getInstance has no locking, so it expects to be
 * called from one thread. getApps returns the live list, so edits made through it are not saved.
 */
package com.bp.util;

import android.text.TextUtils;

import com.bp.BpApplication;
import com.bp.model.QuicAppModle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickAppStore {
    private static QuickAppStore instance;
    private List<QuicAppModle> apps = new ArrayList<>();
public interface QuickAppListener {
}
    private QuickAppStore() {
        loadFromPrefs();
    }

    public static QuickAppStore getInstance() {
        if (instance == null) {
            instance = new QuickAppStore();
        }
        return instance;
    }

    /**
     * Accepts a listener but stores nothing, so no callbacks are made.
     */
    public void setListener(QuickAppListener listener) {

    }

    private void loadFromPrefs() {
        String data = SharedPrefsUtil.getString(BpApplication.getAppContext(),"quick_app", "");
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<List<QuicAppModle>>() {
            }.getType();
            List<QuicAppModle> list = new Gson().fromJson(data, type);
            if (list != null) {
                apps.addAll(list);
            }
        }
    }

    /**
     * Scans for the smallest saveTime; on a tie the earlier index wins, so times [5, 3, 3] remove
     * index 1. The list must not be empty, or get(0) throws.
     */
    private void removeOldest() {
        long oldest = apps.get(0).saveTime;
        int oldestIndex = 0;
        for (int i = 1; i < apps.size(); i++) {
            long saveTime = apps.get(i).saveTime;
            if (saveTime < oldest) {
                oldestIndex = i;
                oldest = saveTime;
            }
        }
        apps.remove(oldestIndex);
    }

    private void saveToPrefs() {
        Iterator<QuicAppModle> iterator = apps.iterator();
        while (iterator.hasNext()) {
            QuicAppModle appModle = iterator.next();
            if (TextUtils.isEmpty(appModle.pkgName)) {
                iterator.remove();
            }
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();

        Type type = new TypeToken<List<QuicAppModle>>() {
        }.getType();
        String data = gson.toJson(apps, type);
        SharedPrefsUtil.putString(BpApplication.getAppContext(),"quick_app", data);
    }

    /**
     * Scans in order: a null entry, or one already holding this package, ends the call with no
     * change. The first entry with the same index takes this package and app and is saved.
     * Otherwise the app is appended; with six entries already held, the oldest is evicted first,
     * so the count stays at six. app.pkgName must not be null.
     */
    public void addOrUpdate(QuicAppModle app) {
        for (int i = 0; i < apps.size(); i++) {
            QuicAppModle model = apps.get(i);
            if (model == null) {
                return;
            }
            if (app.pkgName.equals(model.pkgName)) {
                return;
            }
            if (model.index == app.index) {
                model.pkgName = app.pkgName;
                model.app = app.app;
                saveToPrefs();
                return;
            }
        }
        if (apps.size() == 6) {
            removeOldest();
        }
        apps.add(app);
        saveToPrefs();
    }

    public List<QuicAppModle> getApps() {
        return apps;
    }
}
