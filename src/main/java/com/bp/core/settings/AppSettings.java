package com.bp.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.bp.common.util.AppContext;

/**
 * The launcher's settings, read from the "app_settings" preferences with their defaults.
 */
public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings get() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Looked up on each call. The platform keeps one SharedPreferences instance per name, so
        // every getter sees the current values.
        return AppContext.getContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** Icon size in dp. */
    public int getIconSize() {
        return prefs().getInt("icon_size", 48);
    }

    /** Typeface style of item labels. */
    public int getLabelStyle() {
        // A Typeface style constant, e.g. Typeface.NORMAL (0) or Typeface.BOLD (1).
        return prefs().getInt("label_style", Typeface.NORMAL);
    }

    public boolean isSwipeUpGestureEnabled() {
        return prefs().getBoolean("swipe_up_gesture", true);
    }

    public int getDockColumnCount() {
        // With the defaults, the dock has five cells in a single row.
        return prefs().getInt("dock_columns", 5);
    }

    public int getDockRowCount() {
        return prefs().getInt("dock_rows", 1);
    }

    /** Height of one dock row in dp. */
    public int getDockCellHeight() {
        // Given in dp, like icon_size.
        return prefs().getInt("dock_cell_height", 64);
    }

    public boolean isDockLabelShown() {
        return prefs().getBoolean("dock_label_shown", true);
    }
}
