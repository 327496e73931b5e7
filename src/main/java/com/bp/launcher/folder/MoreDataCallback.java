/*
 * Receives MoreDataLoader results and supplies the Context its request needs.
 */
package com.bp.launcher.folder;

import android.content.Context;

import com.bp.model.ClassifyModel;

import java.util.List;

public interface MoreDataCallback {
    void showData(List<ClassifyModel> data);
    Context getContext();
    void onLoadError();
}
