// Stand-in for the mobile ads SDK's rewarded video ad (no ad network here). A load succeeds
// unless the unit id is empty; showing it opens, starts, rewards and closes. Every outcome is
// posted to the main looper, so a listener set after the call still hears it.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String unitId, AdRequest request) {
        handler.post(() -> {
            loaded = !unitId.isEmpty();
            // A successful load stays silent here, whereas the SDK calls onRewardedVideoAdLoaded.
            if (!loaded && listener != null) {
                listener.onRewardedVideoAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(new RewardItem());
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
