/*
 * Result callback for showInterstitial: onRewarded after the ad closes, onFailed when nothing is
 * shown.
 */
package com.dradevik.modsbooz.ads;

public interface RewardCallback {
    void onRewarded();
    void onFailed();
}
