package com.bp.launcher.model;

import android.content.ComponentName;
import android.content.Intent;

import com.bp.core.common.ItemLocation;

/**
 * One thing on the home screen: its kind, label, launch intent and cell placement.
 */
public class Item {

    public enum Type {
        APP, WIDGET
    }

    public Type _type;
    public String _label;
    public ItemLocation _location;
    /**
     * Cell position; Database.getDockItems sets _x to the app's index in the dock.
     */
    public int _x, _y;
    /**
     * By default an item spans one cell in each direction.
     */
    public int _spanX = 1, _spanY = 1;
    private Intent _intent;

    /**
     * Only the label and launch intent are copied; _location stays null and the icon is not kept,
     * so findApp looks the App up again from this intent.
     */
    public static Item newAppItem(App app) {
        Item item = new Item();
        item._type = Type.APP;
        item._label = app._label;
        item._intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app._packageName, app._className))
                // Item views are built on the application context, which can only start an
                // activity in a new task.
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return item;
    }

    public Intent getIntent() {
        return _intent;
    }
}
