/*
 * Category entry with display fields, an ad flag and an optional native ad object.
 */
package com.bp.model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class ClassifyModel {

    public String pkgName;
    public int id;
    public String code ;
    public String name ;
    public String preUrl;
    public boolean isAd;
    public String iconUrl;
    public UnifiedNativeAd nativeAd;
}
