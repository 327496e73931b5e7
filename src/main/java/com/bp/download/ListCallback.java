/*
 * Callback for delivering a loaded list of NotifyResModel subtypes, or for reporting failure or a
 * refresh.
 */
package com.bp.download;

import com.bp.model.NotifyResModel;

import java.util.List;

public interface ListCallback<T extends NotifyResModel> {
    void onLoaded(List<T> list);

    void onFail();

    void onRefresh();
}
