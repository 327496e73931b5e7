/*
 * Holds the paths for a locally stored ad: its save location, its image and its click target.
 */
package com.bp.model;

/**
 * 本地ad资源数据
 */
public class LocalAdModel {

    public String saveUri;

    public String imagePath;

    public String clickPath;

}
