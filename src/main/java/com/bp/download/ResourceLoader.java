package com.bp.download;

import android.text.TextUtils;

import com.bp.BpApplication;
import com.bp.model.NotifyResModel;
import com.bp.util.FileUtils;
import com.bp.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the resource loaders: a JSON list of models cached under getDataDir(), seeded from the
 * bundled assets under getRelativeDir(), refreshed from the server with the models' files
 * downloaded.
 */
public abstract class ResourceLoader<T extends NotifyResModel> {

    /**
     * Parses json, caches it and copies the models' files from the bundled assets.
     */
    public abstract void downloadAll(String json);

    /**
     * Downloads the models' missing files; models whose files failed are removed from the list.
     */
    public abstract void downloadGuides(List<T> models);

    public abstract boolean hasChanged(List<T> oldData, List<T> newData);

    public abstract String getRelativeDir();

    public abstract String getDataDir();

    public abstract String getLocalPath(String url);

    /**
     * The server's result, or "" when the request failed; runs on the calling thread.
     */
    public abstract String fetchRemoteResult();

    abstract <R> R getTheme();

    public abstract List<T> parseModels(String json);

    public abstract String getJsonFileName();

    /**
     * On a worker thread: the cached list (the bundled one on the first run) to onLoaded, then the
     * server's list with its files downloaded: onRefresh and onLoaded when it differs; onFail when
     * neither gives a list.
     */
    public void load(final ListCallback<T> callback) {
        // Every callback runs on this pool thread, so UI work has to be posted from it.
        ThreadPools.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<T> old = parseModels(FileUtils.readFileText(getDataDir() + getJsonFileName()));
                if (old == null || old.isEmpty()) {
                    // On the first run, or when the cached list is empty or unreadable, the
                    // bundled JSON is used instead.
                    String bundled = FileUtils.readAssetText(BpApplication.getContext(), getRelativeDir() + getJsonFileName());
                    // downloadAll runs before the parse so the bundled list is cached and read
                    // from getDataDir() on the next run.
                    downloadAll(bundled);
                    old = parseModels(bundled);
                }
                boolean loaded = old != null && !old.isEmpty();
                if (loaded) {
                    // onLoaded can come twice: first with this list, then with the server's list
                    // if it differs.
                    callback.onLoaded(old);
                }
                String result = fetchRemoteResult();
                List<T> models = parseModels(result);
                if (models != null && !models.isEmpty()) {
                    // Copies are passed so hasChanged can reorder or edit them without touching
                    // old or models.
                    boolean changed = hasChanged(old == null ? null : new ArrayList<>(old), new ArrayList<>(models));
                    // The server's list is cached and its files fetched even when it has not
                    // changed.
                    downloadAll(result);
                    // downloadGuides can drop models whose files failed, so models may be shorter
                    // or even empty afterwards; that is why the list is checked for emptiness
                    // again below.
                    downloadGuides(models);
                    if (changed && !models.isEmpty()) {
                        callback.onRefresh();
                        callback.onLoaded(models);
                        return;
                    }
                }
                // onFail comes only when no list was delivered at all. A failed refresh after the
                // cached list was shown stays silent.
                if (!loaded) {
                    callback.onFail();
                }
            }
        });
    }
}
