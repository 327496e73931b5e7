/*
 * Lazily created singleton that holds one listener per slot, a weak reference to the current
 * activity, one RewardedAd and the slot waiting for it. unlock reports start, records the slot as
 * pending, then shows the video at once if one is loaded, or else starts a load. When the load
 * completes, the callback shows the video for the pending slot. If the load fails, it reports end
 * and the failure to that slot's listener and clears the slot. After a shown video closes or fails
 * to show, the next video is preloaded.
 */
package com.bp.activity;

import android.app.Activity;
import android.util.SparseArray;

import com.bp.callback.UnlockStateListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.ref.WeakReference;

import live.wallpaper.winter.snow.flake.R;

/**
 * Unlocks with a rewarded video. Each slot has one listener; unlock(slot) reports start, shows the
 * video once it is loaded (end, then the ad's events, and success on the reward) or reports end and
 * the failure; cancel() drops an unlock still waiting for its video.
 */
public class UnlockManager {

    private static UnlockManager instance;

    private final SparseArray<UnlockStateListener> listeners = new SparseArray<>();
    /**
     * Starts empty, so preload does nothing until attach supplies an activity; the weak reference
     * does not keep that activity alive.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private RewardedAd rewardedAd;
    /**
     * Stops a second load from starting while one is still in flight.
     */
    private boolean loading;
    /** The slot waiting for the video to load, or -1. */
    private int pendingSlot = -1;

    public static synchronized UnlockManager getInstance() {
        if (instance == null) {
            instance = new UnlockManager();
        }
        return instance;
    }

    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void addListener(int slot, UnlockStateListener listener) {
        // A later listener for the same slot replaces the earlier one.
        listeners.put(slot, listener);
    }

    public void preload() {
        Activity activity = activityRef.get();
        // With no attached activity this returns at once, so a pending unlock keeps waiting until
        // cancel or another unlock.
        if (loading || activity == null || (rewardedAd != null && rewardedAd.isLoaded())) {
            return;
        }
        loading = true;
        // Each load builds a new RewardedAd, which replaces the previous one.
        rewardedAd = new RewardedAd(activity.getApplicationContext(), activity.getString(R.string.reward_ad_unlock_id));
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                loading = false;
                // With no pending slot (-1), a finished load just keeps the ad ready for the next
                // unlock.
                if (pendingSlot >= 0) {
                    show(pendingSlot);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                loading = false;
                // listeners.get(-1) returns null when no unlock is waiting, so a failed preload
                // reports nothing.
                UnlockStateListener listener = listeners.get(pendingSlot);
                pendingSlot = -1;
                if (listener != null) {
                    listener.onUnlockEnd();
                    listener.onUnlockFail(errorCode);
                }
            }
        });
    }

    public void unlock(int slot) {
        UnlockStateListener listener = listeners.get(slot);
        if (listener == null) {
            // An unknown slot gets no callbacks at all, not even start.
            return;
        }
        listener.onUnlockStart();
        // A second unlock before the video loads replaces the pending slot; only the newest slot
        // is then shown or told of a failure.
        pendingSlot = slot;
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            show(slot);
        } else {
            preload();
        }
    }

    public void cancel() {
        // With nothing pending, the lookup of -1 yields null and no cancel is reported; a load
        // still in flight continues but is not shown.
        UnlockStateListener listener = listeners.get(pendingSlot);
        pendingSlot = -1;
        if (listener != null) {
            listener.onUnlockCancel();
        }
    }

    private void show(int slot) {
        // Cleared before showing, so a later load callback cannot show the video again for the
        // same slot.
        pendingSlot = -1;
        UnlockStateListener listener = listeners.get(slot);
        listener.onUnlockEnd();
        rewardedAd.show(activityRef.get(), new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                listener.onAdShown();
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                // Success is reported only on the reward; closing the video early reports
                // onAdClosed alone.
                listener.onUnlockSuccess();
            }

            @Override
            public void onRewardedAdClosed() {
                listener.onAdClosed();
                preload();
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                listener.onUnlockFail(errorCode);
                preload();
            }
        });
    }
}
