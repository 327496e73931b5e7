package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' native ad (not served): no ad network here, so none is ever
 * loaded; the type only.
 */
public class UnifiedNativeAd {
}
