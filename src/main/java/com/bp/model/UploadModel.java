/*
 * Plain holder for an uploaded file's URLs, MD5 value and id.
 */
package com.bp.model;

public class UploadModel {
    public String fileUrl;
    public String htmlUrl;
    public String md5;
    public int id;
}
