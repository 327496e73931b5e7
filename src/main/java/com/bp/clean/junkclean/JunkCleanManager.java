/*
 * Process-wide singleton that holds junk-cleaning state and relays scan events to observers.
 * scan() builds a CacheManager and hands it the main-looper handler. The handler maps each message
 * code either to a string key or to a Pair of key and payload, then broadcasts it through the
 * inherited Subject.notifyObservers. The cache getters read from whichever CacheManager the latest
 * scan created, so scan() must run before them. The junk list, total size, cleaning flag and
 * adapter are plain fields that callers set and read, and the junk list is dropped six seconds
 * after each set.
 */
package com.bp.clean.junkclean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.widget.Toast;

import com.bp.clean.model.AppCache;
import com.bp.clean.model.JunkGroup;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class JunkCleanManager extends Subject {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile JunkCleanManager instance;

    private Context context;

    /**
     * 垃圾文件数据
     */
    private List<JunkGroup> junkList;

    private JunkCleanActivity.CleanAdapter adapter;

    private CacheManager cacheManager;

    private JunkCleanManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity
        // that passed itself in.
        this.context = context.getApplicationContext();
    }

    /**
     * Starts a new scan off the main thread; the caches read from then on are the ones it finds.
     */
    public void scan() {
        // Passing the main-looper handler makes the scan's progress and completion arrive as
        // messages in handleMessage below.
        cacheManager = new CacheManager(context, handler);
    }

    /**
     * Bound to the main looper, so every case below, and with it each observer's onChanged, runs
     * on the main thread whichever thread sent the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // Codes without a case are dropped with no effect.
            switch (msg.what) {

                case 15:// 添加新下载
                    notifyObservers("pref.add.new.download");
                    break;

                case CacheManager.MSG_SCAN_DONE:
                    notifyObservers("pref.download.load.completed");
                    break;

                case CacheManager.MSG_SCAN_PROGRESS:
                    // Observers receive the Message itself and should read its fields inside
                    // onChanged, because the Looper recycles a Message once handleMessage returns.
                    notifyObservers(new Pair<Object, Object>("pref.download.status.change", msg));
                    break;

                case 22:
                    notifyObservers("update_status_change");
                    break;

                case 9:

                    // obj must be a String here; any other type throws ClassCastException on the
                    // main thread.
                    notifyObservers(new Pair<Object, Object>("pref.app.install", (String) msg.obj));
                    break;

                case 10:

                    notifyObservers(new Pair<Object, Object>("pref.app.remove", (String) msg.obj));
                    break;

                case 8:// 获取下载个数的handler返回
                    notifyObservers(new Pair<Object, Object>("pref.downloading.count", msg.arg1));
                    break;

                case 4:
                    notifyObservers(new Pair<Object, Object>("pref.upgrade.num", msg.arg1));
                    break;

                case 5:
                    notifyObservers(new Pair<Object, Object>("pref.ignore.num", msg.arg1));
                    break;

                case 14:
                    Toast.makeText(context, "安装包下载地址有误，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;

                case 21:
                    notifyObservers("pref.varify.md5.end");
                    break;

                case 23:

                    notifyObservers(new Pair<Object, Object>("pref.download.file.status.change", msg.obj));
                    break;

                case 19:

                    notifyObservers(new Pair<Object, Object>("pref.download.notify.uri", msg.obj));
                    break;

                case 18:
                    notifyObservers("pref.installed.remove.file");
                    break;

                case 20:
                    notifyObservers(new Pair<Object, Object>("pref.show.del.dialog", msg.obj));
                    break;
            }
        }
    };


    private void clearJunkList() {
        junkList = null;
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static JunkCleanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (JunkCleanManager.class) {
                if (instance == null) {
                    instance = new JunkCleanManager(context);
                }
            }
        }
        return instance;
    }

    private boolean cleaning = false;
    public long totalSize;


    public JunkCleanActivity.CleanAdapter getAdapter() {
        return adapter;
    }

    public ConcurrentHashMap<String, AppCache> getAppCaches() {
        // Throws NullPointerException if scan() has not run yet, because cacheManager starts as
        // null.
        return cacheManager.getAppCaches();
    }

    public List<JunkGroup> getJunkList() {
        return junkList;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public ConcurrentHashMap<String, AppCache> getOtherCaches() {
        return cacheManager.getOtherCaches();
    }

    public boolean isCleaning() {
        return cleaning;
    }

    public void setAdapter(JunkCleanActivity.CleanAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The list is held for six seconds only, then set to null, so readers must take it within that
     * time and expect null after. A list set again in the meantime gets its own six seconds.
     */
    public void setJunkList(final List<JunkGroup> junkList) {
        this.junkList = junkList;
        // 6秒后释放数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Identity check: if list A is set at 0 s and list B at 3 s, A's task at 6 s sees
                // B and leaves it, and B's task clears it at 9 s; if the same list is set twice,
                // the first task already clears it at 6 s.
                if (JunkCleanManager.this.junkList == junkList) {
                    clearJunkList();
                }
            }
        }, 1000 * 6);
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCleaning(boolean cleaning) {
        this.cleaning = cleaning;
    }
}
