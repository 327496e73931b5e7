package com.bp.clean.model;

import android.graphics.drawable.Drawable;

/** A file left behind by an app; time is its timestamp in epoch ms. */
public class ResidualItem extends JunkItem {
    /**
     * This is kept apart from icon, the row's own icon inherited from JunkItem.
     */
    public Drawable appIcon;
    public String path;
    public int type;
    public long time;
}
