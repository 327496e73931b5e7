/*
 * Groups lists of wallpapers, emoji, icons and apps in one object.
 */
package com.bp.model;

import java.util.List;

public class NotifyModel {
    public List<WallpaperModel> wallpaper;
    public List<EmojiType> emoji;
    public List<IconModel> icon;
    public List<APPCommModel> app;
}
