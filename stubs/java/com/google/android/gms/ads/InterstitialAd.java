package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' legacy InterstitialAd (the SDK is not available). No ad network
 * is reachable here, so a load always fails and the ad is never loaded or shown.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        request.fail(adListener);
    }

    /** No load ever succeeds here. */
    public boolean isLoaded() {
        return false;
    }

    /** An ad that has not loaded is not shown. */
    public void show() {
        Log.w("Ads", "The interstitial has not loaded.");
    }
}
