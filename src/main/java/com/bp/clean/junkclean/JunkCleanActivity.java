/*
 * Gets the shared JunkCleanManager, starts its scan and observes it through a weak reference, then
 * lists the results in three groups: app caches, other junk files and running apps. load rebuilds
 * those groups when the screen opens and again when the manager reports that loading is complete;
 * progress notices only update the scanning text. The clean button first stops background apps,
 * then deletes the files behind the checked cache and other rows and removes them from the list.
 * onDestroy unregisters the observer and the adapter.
 */
package com.bp.clean.junkclean;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bp.clean.model.AppCache;
import com.bp.clean.model.CacheChildItem;
import com.bp.clean.model.CacheItem;
import com.bp.clean.model.JunkGroup;
import com.bp.clean.model.JunkItem;
import com.bp.clean.model.OtherItem;
import com.bp.clean.model.SystemAppItem;
import com.bp.clean.util.SizeFormatter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import live.wallpaper.winter.snow.flake.R;

/**
 * The junk clean screen: lists what the cache scan found, grouped, and cleans the checked rows.
 */
public class JunkCleanActivity extends Activity implements Observer {

    /** The screen's list adapter: the junk list, tracking which groups are open. */
    public static class CleanAdapter extends ExpandTrackingAdapter {
        /**
         * Kept so showTotal can call refresh on the inner adapter directly.
         */
        final JunkListAdapter junkAdapter;

        CleanAdapter(JunkListAdapter junkAdapter) {
            super(junkAdapter);
            this.junkAdapter = junkAdapter;
        }
    }

    private final List<JunkGroup> groups = new ArrayList<JunkGroup>();
    /**
     * The same reference object is added in onCreate and removed in onDestroy, so the removal
     * finds it.
     */
    private final WeakReference<Observer> observer = new WeakReference<Observer>(this);
    private JunkCleanManager manager;
    private CleanAdapter adapter;
    private TextView totalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);
        totalView = findViewById(R.id.junk_total);
        manager = JunkCleanManager.getInstance(this);
        // The first load below reads only what the scan has found so far; the completion notice in
        // onChanged lists the rest.
        manager.scan();
        manager.observers.add(observer);
        adapter = new CleanAdapter(new JunkListAdapter(this, groups));
        // Handed to the manager here and taken back in onDestroy.
        manager.setAdapter(adapter);
        ((ExpandableListView) findViewById(R.id.junk_list)).setAdapter(adapter);
        findViewById(R.id.junk_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
        load();
    }

    @Override
    protected void onDestroy() {
        manager.observers.remove(observer);
        manager.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onChanged(Subject who, Object data) {
        if ("pref.download.load.completed".equals(data)) {
            load();
        } else if (data instanceof Pair && "pref.download.status.change".equals(((Pair<?, ?>) data).first)) {
            // The progress Message's arg1 and arg2 fill the scanning text.
            Message msg = (Message) ((Pair<?, ?>) data).second;
            totalView.setText(getString(R.string.junk_scanning, msg.arg1, msg.arg2));
        }
    }

    /** Lists what the scan has found so far: app caches, other junk files and running apps. */
    private void load() {
        JunkGroup caches = new JunkGroup(getString(R.string.junk_group_cache));
        for (Map.Entry<String, AppCache> entry : manager.getAppCaches().entrySet()) {
            CacheItem item = new CacheItem();
            item.packageName = entry.getKey();
            item.size = entry.getValue().size;
            describe(item, entry.getKey());
            // Each scanned directory or file of the app becomes one child row with its size; for
            // example, an app with two cache dirs becomes one row with two children.
            for (Map.Entry<File, Long> dir : entry.getValue().files.entrySet()) {
                CacheChildItem child = new CacheChildItem();
                child.name = dir.getKey().getPath();
                child.size = dir.getValue();
                child.type = 1;
                item.children.add(child);
            }
            caches.getItems().add(item);
        }
        JunkGroup others = new JunkGroup(getString(R.string.junk_group_other));
        for (Map.Entry<String, AppCache> entry : manager.getOtherCaches().entrySet()) {
            OtherItem item = new OtherItem();
            // The key is the file's path, which clean later uses to remove the entry from the
            // manager.
            item.name = entry.getKey();
            item.size = entry.getValue().size;
            others.getItems().add(item);
        }
        JunkGroup apps = new JunkGroup(getString(R.string.junk_group_apps));
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        // A null process list leaves the apps group empty.
        for (int i = 0; processes != null && i < processes.size(); i++) {
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(processes.get(i).processName, 0);
                // This app is never listed, so it is never a clean target.
                if (!info.packageName.equals(getPackageName())) {
                    // User apps are suggested and checked; system apps may be cleaned if checked.
                    SystemAppItem item = new SystemAppItem(JunkProcessHelper.isUserApp(info) ? 1 : 0);
                    item.state = item.getAppInfo().cleanType;
                    describe(item, info.packageName);
                    apps.getItems().add(item);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A process not named after an app is left out, as the clean leaves it.
            }
        }
        // The list is refilled in place, because the adapter holds this same list object.
        groups.clear();
        groups.add(caches);
        groups.add(others);
        groups.add(apps);
        showTotal();
    }

    /** Gives the row the app's label and icon, or the package name if it is not installed. */
    private void describe(JunkItem item, String packageName) {
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            item.name = pm.getApplicationLabel(info).toString();
            item.icon = pm.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException e) {
            // The icon is left unset.
            item.name = packageName;
        }
    }

    /** Stops background apps if a running app is checked, deletes the checked junk files. */
    private void clean() {
        List<JunkItem> items = new ArrayList<JunkItem>();
        for (JunkGroup group : groups) {
            items.addAll(group.getItems());
        }
        // Every row of every group is passed in; this runs before any file is deleted.
        JunkProcessHelper.killBackgroundJunk(this, items);
        for (JunkGroup group : groups) {
            Iterator<JunkItem> it = group.getItems().iterator();
            while (it.hasNext()) {
                JunkItem item = it.next();
                // Only rows in state 1 are cleaned.
                if (item.getState() != 1) {
                    continue;
                }
                // Running-app rows match neither type, so they get no cache and are only dropped
                // from the list.
                AppCache cache = item instanceof CacheItem ? manager.getAppCaches().remove(((CacheItem) item).packageName)
                        : item instanceof OtherItem ? manager.getOtherCaches().remove(item.name) : null;
                if (cache != null) {
                    for (File file : cache.files.keySet()) {
                        delete(file);
                    }
                }
                // Removing through the iterator avoids a ConcurrentModificationException in the
                // loop.
                it.remove();
            }
        }
        showTotal();
    }

    /** Drops the empty groups from the list and shows the size of what is left. */
    private void showTotal() {
        adapter.junkAdapter.refresh(true);
        long total = 0;
        for (JunkGroup group : groups) {
            // Only the groups still in the list add to the total.
            total += group.getSize();
        }
        totalView.setText(getString(R.string.junk_total, SizeFormatter.formatSize(total)));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or an unreadable folder; only the delete of the
        // item itself is then tried.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Runs after the children, so a folder is empty when its own delete is tried; a failed
        // delete is ignored.
        file.delete();
    }
}
