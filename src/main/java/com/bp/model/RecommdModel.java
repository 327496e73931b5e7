/*
 * Recommendation record with ids, type, level and display strings; it holds data only, with no
 * behavior.
 */
package com.bp.model;

public class RecommdModel {
    public int id;
    public String title;
    public int type;
    public int resourceId;
    public String recomPath;
    public String pkgName;
    public String iconPath;
    public String previewPath;
    public String desc;
    public int level;
}
