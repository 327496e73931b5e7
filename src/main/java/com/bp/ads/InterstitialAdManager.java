/*
 * Creates an interstitial ad for the unit, sets the listener and starts loading it.
 */
package com.bp.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Creates and loads interstitial ads.
 */
public class InterstitialAdManager {

    public static InterstitialAd loadInterstitial(Context context, String adUnitId, AdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Returned at once, while the ad is still loading; the listener hears when it is ready.
        return interstitialAd;
    }
}
