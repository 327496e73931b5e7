package com.bp.module.themestore;

import android.app.Activity;

/**
 * The theme detail screen (extras "theme_info" ThemeBean and "theme_type" int); its screen comes
 * with the screens issue.
 */
public class ThemeDetailActivity extends Activity {
}
