package com.bp.launcher.model;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * An installed app that the launcher can start: its launcher activity, label and icon.
 */
public class App {
    public String _label;
    public String _packageName;
    public String _className;
    public Drawable _icon;

    public App(PackageManager pm, ResolveInfo info) {
        _label = info.loadLabel(pm).toString();
        _packageName = info.activityInfo.packageName;
        _className = info.activityInfo.name;
        _icon = info.loadIcon(pm);
    }
}
