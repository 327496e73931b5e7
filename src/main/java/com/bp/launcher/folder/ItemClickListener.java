/*
 * Click handler for a folder cell that keeps the cell's view and item; on a click it passes the
 * stored view and an ItemLaunchTask for itself to DensityUtils.post.
 */
package com.bp.launcher.folder;

import android.view.View;

import com.bp.launcher.model.Item;
import com.bp.core.common.DensityUtils;

class ItemClickListener implements View.OnClickListener {
    final View view;
    final Item item;

    ItemClickListener(FolderItemAdapter folderItemAdapter, View view, Item item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        view = this.view;
        DensityUtils.post(view, new ItemLaunchTask(this));
    }
}
