package com.dradevik.modsbooz;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.e_2;
import com.google.android.gms.analytics.g;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dradevik.modsbooz.actions.ConfirmCallback;
import com.dradevik.modsbooz.ads.AdsConfig;
import com.dradevik.modsbooz.ads.AdsManager;
import com.dradevik.modsbooz.ads.TrackerProvider;
import com.dradevik.modsbooz.settings.AdIdProvider;
import com.dradevik.modsbooz.updatecontent.UpdateWorker;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import core.common.lib.storage.PrefsStorage;

public class MyApplication extends Application {

    public static DisplayImageOptions createImageOptions() {
        DisplayImageOptions.Builder queryProcessor = new DisplayImageOptions.Builder();
        queryProcessor.delayBeforeLoading(0);
        queryProcessor.cacheOnDisk(true);
        queryProcessor.cacheInMemory(true);
        queryProcessor.cacheOnDisk(true);
        queryProcessor.considerExifParams(false);
        queryProcessor.bitmapConfig(Bitmap.Config.ARGB_8888);
        queryProcessor.displayer(new FadeInBitmapDisplayer(500, true, false, false));
        return queryProcessor.build();
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public synchronized Tracker getTracker() {
        return TrackerProvider.getInstance().getTracker(TrackerProvider.TrackerId.APP);
    }

    private static MyApplication instance;

    ConfirmCallback purchaseCallback;

    public void subscribe(final Activity activity, final ConfirmCallback callback){
        this.purchaseCallback = callback;

        if(!c.b.a.a.a.c_2.a(this)){
            callback.onConfirm();
            return;
        }

        if(!isBillingReady()){
            return;
        }

        if(!bp.e()){
            callback.onConfirm();
            return;
        }

        if(!bp.f()){
            callback.onConfirm();
            return;
        }

        String subscriptionId = AdsConfig.getInstance(this).getSubId();
        String logMessage = "call subscribe->" + subscriptionId;
        bp.b(activity, subscriptionId);
    }

    public void trackException(Exception e) {
        if (e != null) {
            String logMessage = "trackException: " + e.getMessage();

            Tracker t = getTracker();
            e_2 builder = new e_2();
            builder.a(new StandardExceptionParser(this, null)
                    .getDescription(Thread.currentThread().getName(), e));
            builder.a(false);
            t.send(builder.a());
        }
    }

    public void trackScreen(String screenName) {
        String logMessage = "screenName: " + screenName;
        Tracker t = getTracker();
        t.i(screenName);
        t.send(new g().a());

        GoogleAnalytics.getInstance(this).d();
    }


    public void trackEvent(String category, String action, String label) {

        String logMessage = "trackEvent: " + category + " | " + action + " | " + label;

        Tracker t = getTracker();
        // Build and send an Event.
        d_2 eventTrack = new d_2();
        eventTrack.b(category);
        eventTrack.a(action);
        eventTrack.c(label);
        t.send(eventTrack.a());

    }

    public void subscribeToTopic() {
        FirebaseMessaging.getInstance().a("all");

        FirebaseInstanceId.getInstance().e().a(new c.c.b.b.i.d_2<InstanceIdResult>() {
            @Override
            public void a(c.c.b.b.i.i<InstanceIdResult> task) {
                if (!task.e()) {
                    task.a();
                    return;
                }

                String tokenLog = "token: " + task.b().a();

                AdIdProvider.saveFcmToken(getApplicationContext(), task.b().a());
            }
        });
    }

    public void subscribeProduct(final Activity activity, final ConfirmCallback callback){

        this.purchaseCallback = callback;

        if(!c.b.a.a.a.c_2.a(this)){
            callback.onConfirm();
            return;
        }

        if(!isBillingReady()){
            return;
        }

        if(!bp.e()){
            callback.onConfirm();
            return;
        }

        if(!bp.f()){
            callback.onConfirm();
            return;
        }

        String productId = AdsConfig.getInstance(this).getProductId();
        String logMessage = "call subscribe product->" + productId;
        bp.a(activity, productId);
    }

    c.b.a.a.a.c_2 bp;
    public boolean isBillingReady() {
        if(bp != null && bp.d()) {
            return true;
        }
        bp.c();
        return false;
    }

    public boolean isSubscribed() {

        if(!AdsConfig.getInstance(this).isIap()){
            return false;
        }

        if(!isBillingReady()){
            return false;
        }

        bp.g();

        try {
            JSONArray iapProducts = new JSONArray(AdsConfig.getInstance(this).getData().optString("list_sub", ""));
            for (int i = 0; i < iapProducts.length(); i++) {
                JSONObject productObject = iapProducts.getJSONObject(i);

                String productId = productObject.optString("id", "");

                if(productObject.optBoolean("disable", true)){
                    continue;
                }

                try {

                    c.b.a.a.a.g purchaseInfo = bp.b(AdsConfig.getInstance(getApplicationContext()).getSubId());

                    String purchaseTimeLog = "purchaseTime: " + purchaseInfo.f.d.e;
                    String purchaseStateLog = "purchaseState: " + purchaseInfo.f.d.f;
                    String autoRenewingLog = "autoRenewing: " + purchaseInfo.f.d.i;
                    String subscribedLog = productId + " isSubscribed: " + bp.d(productId);

                    if(!purchaseInfo.f.d.i){
                        return false;
                    }
                }catch (Exception e){

                }

                if (bp.d(productId)) {
                    return true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isProductPurchased() {

        if(!AdsConfig.getInstance(this).isIap()){
            return false;
        }

        if(!isBillingReady()){
            return false;
        }

        bp.g();

        try {

            JSONArray iapProducts = new JSONArray(AdsConfig.getInstance(this).getData().optString("list_product", ""));
            for (int i = 0; i < iapProducts.length(); i++) {
                JSONObject productObject = iapProducts.getJSONObject(i);

                String priceId = productObject.optString("id", "");

                if(productObject.optBoolean("disable", true)){
                    continue;
                }

                try {
                    c.b.a.a.a.g purchaseInfo = bp.b(AdsConfig.getInstance(getApplicationContext()).getProductId());

                    String purchaseTimeLog = "purchaseTime: " + purchaseInfo.f.d.e;
                    String purchaseStateLog = "purchaseState: " + purchaseInfo.f.d.f;
                    String autoRenewingLog = "autoRenewing: " + purchaseInfo.f.d.i;
                    String purchasedLog = priceId + " isPurchased: " + bp.c(priceId);

                    if(!purchaseInfo.f.d.i){
                        return false;
                    }
                }catch (Exception e){

                }

                if (bp.c(priceId)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        config.defaultDisplayImageOptions(createImageOptions());
        config.denyCacheImageMultipleSizesInMemory();
        ImageLoader.getInstance().init(config.build());


        subscribeToTopic();

        TrackerProvider.init(this);
        TrackerProvider.getInstance().getTracker(TrackerProvider.TrackerId.APP);

        AdsManager.getInstance(this).initialize(this);

        AdsManager.getInstance(this).requestData();

        if(AdIdProvider.getLaunchCount(this) == 0){
            AdsConfig.getInstance(this).saveContentTime();
            AdIdProvider.setLaunchCount(this, AdIdProvider.getLaunchCount(this) + 1);
        }

        UpdateWorker.scheduleAlarm(getApplicationContext());

        instance = this;

        if (!PrefsStorage.contains("app_install", this)) {
            PrefsStorage.putString("app_install", "ok", this);
            trackEvent("install", "install", "install");
        }

        //one signal starts here
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).a(true).init();

        //IAP
        bp = c.b.a.a.a.c_2.a(this, getString(R.string.apikey), getString(R.string.id_app), new c.b.a.a.a.c_2.c_3() {
            @Override
            public void a(String productId, c.b.a.a.a.g details) {
                String productLog = "productId: " + productId;
                String responseLog = "responseData: " + details.f.b;
                String purchaseLog = "purchaseData: " + details.f.d;

                //specify action as purchase
                MyApplication.getInstance().trackEvent("Billing", "OK", "Success");

                ConfirmCallback confirmCallback = purchaseCallback;
                if(confirmCallback != null){
                    confirmCallback.onConfirm();
                }
            }

            @Override
            public void b() {

            }

            @Override
            public void a() {

            }

            @Override
            public void a(int errorCode, Throwable throwable) {
                String errorLog = "onBillingError: " + errorCode;


                String message = "";

                if(throwable != null){
                    message = throwable.getMessage();
                }

                switch (errorCode) {
                    case 113:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_BIND_PLAY_STORE_FAILED", "error in bindPlayServices " + message);
                        break;
                    case 100:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_FAILED_LOAD_PURCHASES", "Error in loadPurchasesByType " + message);
                        break;
                    case 111:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_CONSUME_FAILED", "Error in consumePurchase " + message);
                        break;
                    case 102:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_INVALID_SIGNATURE", "Public key signature doesn't match! " + message);
                        break;
                    case 104:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_INVALID_MERCHANT_ID", "Invalid or tampered merchant id! " + message);
                        break;
                    case 103:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_LOST_CONTEXT", "BILLING_ERROR_LOST_CONTEXT");
                        break;
                    case 101:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE", "BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE");
                        break;
                    case 110:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_OTHER_ERROR", "Error in purchase " + message);
                        break;
                    case 112:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_SKUDETAILS_FAILED", "Failed to call getSkuDetails " + message);
                        break;
                }
            }

        });
        bp.c();
    }

}
