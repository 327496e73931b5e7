package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (legacy API; the SDK is not available): the ad events
 * of a banner or an interstitial, each empty unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
