package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' RewardItem (the SDK is not available): the reward a user earned;
 * the type only.
 */
public interface RewardItem {
}
