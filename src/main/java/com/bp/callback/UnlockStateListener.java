package com.bp.callback;

/**
 * The states of one reward-video unlock: start (the video is being fetched), end (fetching is
 * over), then success, failure or cancel; the ad's own shown and closed events in between.
 */
public interface UnlockStateListener {

    /**
     * Not called by UnlockManager.
     */
    void onFirstUnlock(boolean firstUnlock);

    void onUnlockStart();

    /**
     * UnlockManager reports end before showing the video, and before reporting a load failure.
     */
    void onUnlockEnd();

    void onUnlockCancel();

    void onUnlockSuccess();

    /**
     * The ad SDK's error code, as UnlockManager passes it on.
     */
    void onUnlockFail(int reason);

    void onAdShown();

    void onAdClosed();
}
