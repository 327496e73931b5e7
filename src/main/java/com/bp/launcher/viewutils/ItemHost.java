package com.bp.launcher.viewutils;

import android.view.View;

import com.bp.launcher.model.Item;

/**
 * A container of item views: it gets a view back when the user picks it up, and places new items.
 */
public interface ItemHost {
    /**
     * Called on a long press, after the home screen's drag overlay has been given the item.
     */
    void onItemPicked(Item item, View view);

    boolean addItem(Item item, int index);
}
