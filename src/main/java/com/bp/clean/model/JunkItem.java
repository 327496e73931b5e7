package com.bp.clean.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the junk list. State 0 = unchecked, 1 = checked, 2 = partly checked. Equality is
 * identity: the list adapter removes rows by instance.
 */
public class JunkItem {
    public String name;
    public long size;
    public Drawable icon;
    /**
     * Every new row starts checked (1).
     */
    public int state = 1;

    public int getState() {
        return state;
    }
}
