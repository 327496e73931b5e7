/*
 * Builds a new AdView for the given size and unit, puts it in the container in place of whatever
 * was there, and starts loading it; the AdView's loaded, failed and closed events are passed to
 * the callback.
 */
package com.bp.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Loads a banner ad into a container.
 */
public class BannerAdManager {

    public static void loadBanner(Activity activity, AdSize adSize, String adUnitId, ViewGroup container,
                                  BannerAdCallback callback) {
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                callback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is dropped; the callback only learns that loading failed.
                callback.onAdFailed();
            }

            @Override
            public void onAdClosed() {
                callback.onAdClosed();
            }
        });
        // Clears the container so it holds only this banner, even across repeated calls.
        container.removeAllViews();
        container.addView(adView);
        // Loading starts only after the view is in the container.
        adView.loadAd(new AdRequest.Builder().build());
    }

    public interface BannerAdCallback {
        void onAdLoaded();

        void onAdFailed();

        void onAdClosed();
    }
}
