/*
 * Loads and shows Google Mobile Ads banners, interstitials and rewarded videos. It is gated by
 * AdsConfig flags and takes ad unit ids from AdIdProvider. loadInterstitial and loadVideo preload
 * ads into fields, and showInterstitial and showVideo use whatever is loaded. When nothing is
 * ready, the show methods report failure and start a load, so the first show succeeds only after
 * an earlier load. After each interstitial or video closes, the next one is loaded. getInstance
 * keeps one shared instance bound to the first Context given.
 */
package com.dradevik.modsbooz.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dradevik.modsbooz.R;
import com.dradevik.modsbooz.analytics.AnalyticsLogger;
import com.dradevik.modsbooz.settings.AdIdProvider;
import com.dradevik.modsbooz.settings.ContentLoader;

import core.common.lib.network.RequestCallback;

public class AdsManager {

    private RewardedVideoAd rewardedVideoAd;
    private PublisherInterstitialAd interstitialAd;
    /**
     * Shared across video showings: set false when a video opens and true on reward, then read on
     * close to decide whether the caller hears onRewarded.
     */
    boolean rewardEarned;
    Context context;
    public static AdsManager instance;

    public AdsManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    /**
     * Every interstitial request is built here and carries this one builder argument. The banner and
     * video requests are built without it.
     */
    private PublisherAdRequest buildAdRequest() {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        builder.addTestDevice("49C82D0A51CFD12E01B7EB4750BC46F6");
        return builder.build();
    }

    /**
     * Runs a ContentLoader with argument 2. The callback only forwards to the base RequestCallback
     * methods and adds nothing of its own.
     */
    public void requestData() {
        new ContentLoader(new RequestCallback() {
            @Override
            public void onSuccess(int code, Object data, String message) {
                super.onSuccess(code, data, message);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        }, 2, context).execute();
    }

    public void initialize(Context context) {
        MobileAds.initialize(context);
    }

    public void showBanner(ViewGroup containerBanner, int idBanner, AdCallback callback) {
        // When is_ads is off, this returns without calling the callback, and the container's
        // visibility is left as it was.
        if (!AdsConfig.getInstance(context).isAdsEnabled()) {
            return;
        }
        String idBannerUse = AdIdProvider.getBannerId(context, idBanner);

        // The wrapper layout is added to the container before the load starts, so it stays there
        // even if loading fails. Only the listener changes the container's visibility.
        View viewLayout = LayoutInflater.from(context).inflate(R.layout.activity_ads, null);
        LinearLayout LNBanner = viewLayout.findViewById(R.id.lnBannerView);
        containerBanner.addView(viewLayout);

        PublisherAdView adView = new PublisherAdView(context);
        adView.setAdSizes(AdSize.BANNER);
        adView.setAdUnitId(idBannerUse);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
        LNBanner.addView(adView);

        // In both outcomes the callback runs first, and then the container is shown or hidden.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                callback.onSuccess();
                containerBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                callback.onFailure();
                containerBanner.setVisibility(View.GONE);
            }

        });
    }

    public void showInterstitial(RewardCallback callback) {
        // Too soon since the last saved ads time: the call fails without starting a load.
        if (!AdsConfig.getInstance(context).canShowAds()) {
            callback.onFailed();
            return;
        }

        // Nothing has been loaded yet, or loadInterstitial returned early: the call fails now and
        // a load is tried for the next call.
        if (interstitialAd == null) {
            callback.onFailed();
            loadInterstitial();
            return;
        }

        // If this check fails (the last load failed, or is still on its way), the caller gets
        // onFailed and a new load starts for the next try.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

            // The listener is replaced on every show and captures this call's callback. Closing
            // the ad reports onRewarded, stamps the ads time and preloads the next ad.
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Here onRewarded only means the interstitial was closed; no reward is
                    // checked.
                    callback.onRewarded();
                    AdsConfig.getInstance(context).saveAdsTime();
                    loadInterstitial();
                }
            });

        } else {
            callback.onFailed();
            loadInterstitial();
        }
    }

    /**
     * Unlike showInterstitial, neither the interval nor is_ads is checked here. Only a missing or
     * not-ready rewardedVideoAd fails the call, and starts a new load.
     */
    public void showVideo(VideoCallback callback) {
        if (rewardedVideoAd == null) {
            callback.onFailed();
            loadVideo();
            return;
        }
        if (rewardedVideoAd.isLoaded()) {

            // The listener is set right after show() and replaces any earlier one, so events go to
            // this call's callback.
            rewardedVideoAd.show();
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoStarted() {
                    AnalyticsLogger.getInstance(context).logEvent("show_video");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    rewardEarned = false;
                }

                @Override
                public void onRewardedVideoAdLoaded() {

                }

                // Always reloads. onRewarded fires only if onRewarded(RewardItem) set rewardEarned during this
                // showing. Otherwise the caller hears nothing more from this showing.
                @Override
                public void onRewardedVideoAdClosed() {
                    loadVideo();

                    if (!rewardEarned) {
                        return;
                    }
                    callback.onRewarded();
                    AnalyticsLogger.getInstance(context).logEvent("close_video");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoCompleted() {
                }

                // Only sets the flag. The caller is told later in onRewardedVideoAdClosed().
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    rewardEarned = true;
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    // Load failures that reach this listener, including the reload started on
                    // close, are reported through this showing's callback and logged as
                    // false_video.
                    callback.onFailed();
                    AnalyticsLogger.getInstance(context).logEvent("false_video");
                }

            });
        } else {
            callback.onFailed();
            loadVideo();
        }
    }

    /**
     * Returns without loading when is_ads is off, when the locale's country is excluded, or when
     * the full id is empty. Each successful pass replaces interstitialAd.
     */
    public void loadInterstitial() {
        if (!AdsConfig.getInstance(context).isAdsEnabled()) {
            return;
        }
        // The country comes from the device locale; e.g. locale en_US gives "US".
        String country = context.getResources().getConfiguration().locale.getCountry();
        String idCountries = AdIdProvider.getExcludedCountries(context);
        // The excluded list is '#'-separated, e.g. "US#GB" splits into US and GB. Matching is
        // exact and case-sensitive.
        String[] listCountry = idCountries.split("#");

        // No ads are loaded in excluded countries
        for (int e = 0; e < listCountry.length; e++) {
            if (country.equals(listCountry[e])) {
                return;
            }
        }
        String id_full = AdIdProvider.getFullId(context);
        if (id_full.isEmpty()) {
            return;
        }
        // A new ad object replaces the old one, so an ad that was loaded but not yet shown is
        // dropped.
        interstitialAd = new PublisherInterstitialAd(context);
        interstitialAd.setAdUnitId(id_full);
        PublisherAdRequest adRequest = buildAdRequest();
        interstitialAd.loadAd(adRequest);
    }

    public void loadVideo() {
        // Same country and id checks as loadInterstitial, but without the is_ads check.
        String country = context.getResources().getConfiguration().locale.getCountry();
        String idCountries = AdIdProvider.getExcludedCountries(context);
        String[] listCountry = idCountries.split("#");

        // No ads are loaded in excluded countries
        for (int e = 0; e < listCountry.length; e++) {
            if (country.equals(listCountry[e])) {
                return;
            }
        }

        String idVideos = AdIdProvider.getVideoId(context);

        if (idVideos.isEmpty()) {
            return;
        }
        // Loads into the SDK's rewarded video object for this context. Its listener is only
        // attached later in showVideo.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedVideoAd.loadAd(idVideos, adRequest);
    }
}
