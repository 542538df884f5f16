/*
 * Checks what the app does at start and afterwards: services set up, ad settings fetched and
 * stored, install tracking and analytics hits. It also covers the alarm-driven device report with
 * its notifications and the rules that let a rewarded video or an interstitial show. showVideo and
 * showInterstitial ask AdsManager for an ad and record each callback in the shared outcomes list,
 * so a test clears the list first and then compares the whole sequence.
 */
package com.dradevik.modsbooz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dradevik.modsbooz.ads.AdsConfig;
import com.dradevik.modsbooz.ads.AdsManager;
import com.dradevik.modsbooz.ads.RewardCallback;
import com.dradevik.modsbooz.ads.VideoCallback;
import com.dradevik.modsbooz.analytics.AnalyticsLogger;
import com.dradevik.modsbooz.settings.AdIdProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import core.common.lib.storage.PrefsStorage;

public class StartTest extends AppTest {

    static int countHits(Tracker tracker, String key, String value) {
        int count = 0;
        for (Map<String, String> hit : tracker.hits) {
            // The value is compared with the hit's field, so a hit without the key never counts.
            if (value.equals(hit.get(key))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void startSetsUpServicesAndSettings() throws Exception {
        MyApplication app = app();
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(FirebaseMessaging.getInstance().topics.contains("all"));
        // The id token arrives in the background, so it is awaited before billing and the alarm
        // are checked.
        waitFor(() -> !AdIdProvider.getIdToken(app).isEmpty());
        assertTrue(app.isBillingReady());
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm() != null);

        waitForSettings();
        assertTrue(AdsConfig.getInstance(app).isAdsEnabled());
        assertEquals("full-screen", AdIdProvider.getFullId(app));
        assertEquals("rewarded-video", AdIdProvider.getVideoId(app));
        assertEquals("banner-list", AdIdProvider.getBannerId(app, 1));
        assertEquals("CN#RU", AdIdProvider.getExcludedCountries(app));

        // The content time is stored on the first start. A second onCreate must keep it, leave the
        // launch count at 1 and leave the tracker with no install hit.
        long contentTime = PrefsStorage.getLong(AdsConfig.timeShowContentKey, app, 0);
        assertTrue(contentTime > 0);
        assertEquals(1, countHits(app.getTracker(), "&ea", "install"));
        app.onCreate();
        assertEquals(contentTime, PrefsStorage.getLong(AdsConfig.timeShowContentKey, app, 0));
        assertEquals(1, AdIdProvider.getLaunchCount(app));
        assertEquals(0, countHits(app.getTracker(), "&ea", "install"));

        // served is the server's live settings object, so adding list_ads changes what the next
        // fetch returns; the finally removes it so later tests see the usual settings.
        JSONObject served = server.settings("com.dradevik.modsbooz");
        // Only the admob entry may be used: its full and video ids must replace the stored ones,
        // and the other entry's full id must not.
        served.put("list_ads", new JSONArray("[{\"type\":\"admob\",\"full\":\"listed-full\",\"video\":\"listed-video\",\"banner_list\":\"x\"},{\"type\":\"other\",\"full\":\"other-full\"}]"));
        try {
            AdsManager.getInstance(app).requestData();
            waitFor(() -> AdIdProvider.getVideoId(app).equals("listed-video"));
            assertEquals("listed-full", AdIdProvider.getFullId(app));
        } finally {
            served.remove("list_ads");
        }
    }

    @Test
    public void analyticsHitsReachTheTracker() {
        MyApplication app = app();
        app.trackEvent("Billing", "OK", "Success");
        app.trackScreen("Home");
        app.trackException(new IllegalStateException("broken"));
        AnalyticsLogger.getInstance(app).logEvent("Click_Download");
        List<Map<String, String>> hits = app.getTracker().hits;
        // The four hits are read back from the end, so earlier start-up hits do not matter; &exf
        // "0" marks the exception as not fatal.
        Map<String, String> event = hits.get(hits.size() - 4);
        assertEquals("Billing", event.get("&ec"));
        assertEquals("OK", event.get("&ea"));
        assertEquals("Success", event.get("&el"));
        assertEquals("screenview", hits.get(hits.size() - 3).get("&t"));
        assertEquals("Home", hits.get(hits.size() - 3).get("&cd"));
        assertTrue(hits.get(hits.size() - 2).get("&exd").startsWith("IllegalStateException"));
        assertEquals("0", hits.get(hits.size() - 2).get("&exf"));
        assertEquals("Click_Download", hits.get(hits.size() - 1).get("&ea"));
    }

    @Test
    public void deviceReportStoresTheNextMessageAndNotifies() throws Exception {
        MyApplication app = app();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Each alarm run sends one report. The stored message id goes 1, 2, 3 while the
        // notification count goes 1, 1, 2, so the second report posts no notification.
        String[] expected = {"1", "2", "3"};
        int[] shown = {1, 1, 2};
        for (int i = 0; i < expected.length; i++) {
            // Sending the scheduled PendingIntent runs the report without waiting for the alarm
            // time.
            shadowOf(alarms).peekNextScheduledAlarm().operation.send();
            String id = expected[i];
            int count = shown[i];
            waitFor(() -> AdIdProvider.getLastMessageId(app).equals(id) && shadowOf(notifications).getAllNotifications().size() == count);
        }
        assertTrue(AdIdProvider.getLastTimeRequest(app) > 0);
        assertEquals("new", AdIdProvider.getLastStatus(app));
        // Index 1 is the second notification, from the third report; its tap intent must open the
        // stored last link.
        Notification latest = shadowOf(notifications).getAllNotifications().get(1);
        assertEquals(AdIdProvider.getLastLink(app), shadowOf(latest.contentIntent).getSavedIntent().getDataString());
        assertEquals("http://content-server.example/files/world.mcworld", AdIdProvider.getLastLink(app));
    }

    /**
     * The list is static and AppTest never clears it, so each test clears it before its sequence.
     */
    static List<String> outcomes = new ArrayList<>();

    static void showVideo() {
        AdsManager.getInstance(app()).showVideo(new VideoCallback() {
            @Override
            public void onRewarded() {
                outcomes.add("rewarded");
            }

            @Override
            public void onFailed() {
                outcomes.add("failed");
            }
        });
        // waitFor(() -> true) drains the main looper only once, so a callback that comes later is
        // not recorded for this call.
        waitFor(() -> true);
    }

    static void showInterstitial() {
        AdsManager.getInstance(app()).showInterstitial(new RewardCallback() {
            @Override
            public void onRewarded() {
                outcomes.add("shown");
            }

            @Override
            public void onFailed() {
                outcomes.add("failed");
            }
        });
        waitFor(() -> true);
    }

    @Test
    public void adsHonourCountryIdAndInterval() {
        waitForSettings();
        outcomes.clear();
        // The expected order: with country VN#US two failures, with an empty video id two more,
        // then with the id back one failure followed by a reward.
        AdIdProvider.setCountryContent(app(), "VN#US");
        showVideo();
        showVideo();
        AdIdProvider.setCountryContent(app(), "VN");
        AdIdProvider.setAdmobVideoId(app(), "");
        showVideo();
        showVideo();
        AdIdProvider.setAdmobVideoId(app(), "rewarded-video");
        showVideo();
        showVideo();
        assertEquals(List.of("failed", "failed", "failed", "failed", "failed", "rewarded"), outcomes);

        outcomes.clear();
        // Interstitials go fail, show, fail, show: the third falls inside the interval begun by
        // the second show. Moving the stored time back one ms past the interval lets the fourth
        // show and begin a new interval.
        showInterstitial();
        showInterstitial();
        showInterstitial();
        PrefsStorage.putLong(AdsConfig.timeShowAdsKey, System.currentTimeMillis() - AdsConfig.getInstance(app()).getShowAdsInterval() - 1, app());
        showInterstitial();
        assertEquals(List.of("failed", "shown", "failed", "shown"), outcomes);
        assertFalse(AdsConfig.getInstance(app()).canShowAds());
    }

    @Test
    public void adsLoadAgainAfterAFailedLoad() throws Exception {
        waitForSettings();
        // Ads whose load failed, as after a network error (the stand-in fails one without a unit id).
        PublisherInterstitialAd full = new PublisherInterstitialAd(app());
        full.loadAd(new PublisherAdRequest.Builder().build());
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(app());
        video.loadAd("", new AdRequest.Builder().build());
        waitFor(() -> true);
        // The failed ads are put into AdsManager's private fields by reflection, replacing what it
        // loaded itself.
        for (String name : new String[]{"interstitialAd", "rewardedVideoAd"}) {
            Field field = AdsManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AdsManager.getInstance(app()), name.equals("interstitialAd") ? full : video);
        }
        outcomes.clear();
        showInterstitial();
        showInterstitial();
        showVideo();
        showVideo();
        // Each pair fails first and succeeds second, so a show on a failed ad must load it again
        // for the next call.
        assertEquals(List.of("failed", "shown", "failed", "rewarded"), outcomes);
    }
}
