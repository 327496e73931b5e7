/*
 * Starts the clicked item's intent with the stored view's context, but only when the item has an
 * intent that some activity resolves; otherwise it does nothing.
 */
package com.bp.launcher.folder;

import com.bp.common.util.AppContext;

class ItemLaunchTask implements Runnable {
    final ItemClickListener listener;


    ItemLaunchTask(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.item != null && listener.item.getIntent() != null &&
                listener.item.getIntent().resolveActivity(AppContext.getContext().getPackageManager()) != null) {
            listener.view.getContext().startActivity(listener.item.getIntent());
        }
    }
}
