// Stand-in for the mobile ads SDK's full-screen (interstitial) ad. A load succeeds unless the unit
// id is empty; showing it closes it again. Outcomes are posted to the main looper, so a listener
// set after the call still hears them.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class PublisherInterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String unitId = "";
    private AdListener listener = new AdListener();
    private boolean loaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        handler.post(() -> {
            loaded = !unitId.isEmpty();
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(new LoadAdError());
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; it is closed at once. */
    public void show() {
        // Runs even when nothing is loaded and still posts onAdClosed, whereas the SDK shows
        // nothing then.
        loaded = false;
        handler.post(() -> listener.onAdClosed());
    }
}
