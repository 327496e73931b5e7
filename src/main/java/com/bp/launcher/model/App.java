package com.bp.launcher.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the launcher shows it: its launcher activity, label and icon.
 */
public class App {
    public String _label;
    public String _packageName;
    public String _className;
    /**
     * transient, so serialization skips it and a deserialized App has no icon.
     */
    public transient Drawable _icon;
}
