// Stand-in for the mobile ads SDK's entry point (the real SDK can't run here): initialise, and
// hand out the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /** Nothing to set up here. */
    public static void initialize(Context context) {
    }

    /** A fresh rewarded video ad each call. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
