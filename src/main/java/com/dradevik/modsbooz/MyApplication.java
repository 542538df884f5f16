/*
 * Sets up process-wide services when the app starts and exposes them through a static instance:
 * image-loading defaults, analytics tracking, push topics, ad configuration and in-app billing.
 * onCreate wires these in order and only near its end stores the instance, so getInstance returns
 * null until then. The billing entry points subscribe and subscribeProduct share the
 * purchaseCallback field with the billing handler created in onCreate, which confirms that
 * callback when a purchase succeeds. isSubscribed and isProductPurchased combine the remote ad
 * config's product lists with the owned purchases reported by the billing library.
 */
package com.dradevik.modsbooz;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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

    /**
     * Default display options for every image shown through the shared ImageLoader, which onCreate
     * sets up. Images are cached in memory and on disk, decoded as ARGB_8888 and not rotated by
     * EXIF data. They fade in over 500 ms only when loaded from the network; the flags turn the
     * fade off for disk and memory hits.
     */
    public static DisplayImageOptions createImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.delayBeforeLoading(0);
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(false);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.displayer(new FadeInBitmapDisplayer(500, true, false, false));
        return builder.build();
    }

    /**
     * Returns null until onCreate reaches its assignment, and static helpers such as ApiService
     * and the billing handler reach the app through it.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Every tracking method here goes through this APP tracker, which is looked up from
     * TrackerProvider on each call; onCreate calls TrackerProvider.init before the first hit is
     * sent.
     */
    public synchronized Tracker getTracker() {
        return TrackerProvider.getInstance().getTracker(TrackerProvider.TrackerId.APP);
    }

    private static MyApplication instance;

    /**
     * Callback from the latest subscribe or subscribeProduct call, read by onProductPurchased; a
     * newer call replaces the earlier one.
     */
    ConfirmCallback purchaseCallback;

    /**
     * Starts a subscription purchase for the configured sub id. When billing cannot be used at all
     * (no billing service, no one-time purchase support or no subscription update support), the
     * callback is confirmed at once so the caller proceeds as if no purchase were needed. When
     * billing is merely not ready, the call ends without calling back. After a real purchase the
     * callback is confirmed later by onProductPurchased.
     */
    public void subscribe(final Activity activity, final ConfirmCallback callback){
        this.purchaseCallback = callback;

        if(!BillingProcessor.isIabServiceAvailable(this)){
            callback.onConfirm();
            return;
        }

        // isBillingReady has just asked the client to initialize, so this call returns silently
        // and the callback is not invoked.
        if(!isBillingReady()){
            return;
        }

        if(!bp.isOneTimePurchaseSupported()){
            callback.onConfirm();
            return;
        }

        if(!bp.isSubscriptionUpdateSupported()){
            callback.onConfirm();
            return;
        }

        String subscriptionId = AdsConfig.getInstance(this).getSubId();
        // Opens the purchase flow in the given activity; the outcome arrives through the
        // IBillingHandler set up in onCreate.
        bp.subscribe(activity, subscriptionId);
    }

    /**
     * Sends a non-fatal exception hit, described by StandardExceptionParser using the current
     * thread's name. A null exception sends nothing.
     */
    public void trackException(Exception e) {
        if (e != null) {

            Tracker t = getTracker();
            HitBuilders.ExceptionBuilder builder = new HitBuilders.ExceptionBuilder();
            builder.setDescription(new StandardExceptionParser(this, null)
                    .getDescription(Thread.currentThread().getName(), e));
            builder.setFatal(false);
            t.send(builder.build());
        }
    }

    /**
     * The screen name is set on the shared tracker, so later hits also carry it. Local hits are
     * then dispatched right away instead of waiting for the periodic dispatch.
     */
    public void trackScreen(String screenName) {
        Tracker t = getTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }


    /**
     * Sends one event hit with the given category, action and label; this class uses it for the
     * install event and for billing outcomes.
     */
    public void trackEvent(String category, String action, String label) {


        Tracker t = getTracker();
        // Build and send an Event.
        HitBuilders.EventBuilder eventTrack = new HitBuilders.EventBuilder();
        eventTrack.setCategory(category);
        eventTrack.setAction(action);
        eventTrack.setLabel(label);
        t.send(eventTrack.build());

    }

    /**
     * Subscribes the device to the "all" messaging topic. Once the instance id task completes
     * asynchronously, its token is stored through AdIdProvider; a failed task stores nothing.
     */
    public void subscribeToTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }


                AdIdProvider.saveFcmToken(getApplicationContext(), task.getResult().getToken());
            }
        });
    }

    /**
     * Same checks and early confirmations as subscribe, including the subscription update check,
     * but buys the configured one-time product with purchase.
     */
    public void subscribeProduct(final Activity activity, final ConfirmCallback callback){

        this.purchaseCallback = callback;

        if(!BillingProcessor.isIabServiceAvailable(this)){
            callback.onConfirm();
            return;
        }

        if(!isBillingReady()){
            return;
        }

        if(!bp.isOneTimePurchaseSupported()){
            callback.onConfirm();
            return;
        }

        if(!bp.isSubscriptionUpdateSupported()){
            callback.onConfirm();
            return;
        }

        String productId = AdsConfig.getInstance(this).getProductId();
        bp.purchase(activity, productId);
    }

    /**
     * Billing client created near the end of onCreate; it is null before that point.
     */
    BillingProcessor bp;
    /**
     * True only when the client exists and reports it is initialized. Otherwise it calls
     * initialize and returns false, so callers treat billing as not ready yet and try again later.
     */
    public boolean isBillingReady() {
        if(bp != null && bp.isInitialized()) {
            return true;
        }
        bp.initialize();
        return false;
    }

    /**
     * Checks whether any enabled entry of the config's list_sub array is an active subscription.
     * It returns false when IAP is off in the config or billing is not ready. An existing
     * transaction for the configured sub id that does not auto-renew ends the check with false.
     * Otherwise the first enabled id that the library reports as subscribed gives true.
     */
    public boolean isSubscribed() {

        if(!AdsConfig.getInstance(this).isIap()){
            return false;
        }

        if(!isBillingReady()){
            return false;
        }

        // Refreshes the library's owned-purchase cache so the ownership checks below see current
        // data.
        bp.loadOwnedPurchasesFromGoogle();

        try {
            // A missing list_sub key yields an empty string, which the JSONArray constructor
            // rejects with a JSONException; the catch below turns that into false.
            JSONArray iapProducts = new JSONArray(AdsConfig.getInstance(this).getData().optString("list_sub", ""));
            for (int i = 0; i < iapProducts.length(); i++) {
                JSONObject productObject = iapProducts.getJSONObject(i);

                String productId = productObject.optString("id", "");

                // optBoolean defaults to true, so only entries that state disable as false are
                // checked; for example, {"id":"x"} is skipped.
                if(productObject.optBoolean("disable", true)){
                    continue;
                }

                // Any exception here, such as missing transaction details, is caught and the loop
                // goes on to the isSubscribed check.
                try {

                    TransactionDetails transactionDetails = bp.getSubscriptionTransactionDetails(AdsConfig.getInstance(getApplicationContext()).getSubId());


                    // A transaction that no longer auto-renews ends the whole check with false
                    // before any other entry is tried.
                    if(!transactionDetails.purchaseInfo.purchaseData.autoRenewing){
                        return false;
                    }
                }catch (Exception e){

                }

                if (bp.isSubscribed(productId)) {
                    return true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on an empty list, when no enabled entry is active, or when the list JSON is
        // malformed.
        return false;
    }

    /**
     * Follows the same flow as isSubscribed for one-time products. It reads list_product, applies
     * the same renewal check to the transaction details fetched for the configured product id, and
     * tests each enabled id with isPurchased.
     */
    public boolean isProductPurchased() {

        if(!AdsConfig.getInstance(this).isIap()){
            return false;
        }

        if(!isBillingReady()){
            return false;
        }

        bp.loadOwnedPurchasesFromGoogle();

        try {

            JSONArray iapProducts = new JSONArray(AdsConfig.getInstance(this).getData().optString("list_product", ""));
            for (int i = 0; i < iapProducts.length(); i++) {
                JSONObject productObject = iapProducts.getJSONObject(i);

                String productId = productObject.optString("id", "");

                // Same opt-in rule as isSubscribed: an entry counts only when disable is
                // explicitly false.
                if(productObject.optBoolean("disable", true)){
                    continue;
                }

                try {
                    TransactionDetails transactionDetails = bp.getSubscriptionTransactionDetails(AdsConfig.getInstance(getApplicationContext()).getProductId());


                    if(!transactionDetails.purchaseInfo.purchaseData.autoRenewing){
                        return false;
                    }
                }catch (Exception e){

                }

                // The first enabled id owned as a purchase returns true.
                if (bp.isPurchased(productId)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Initialization runs in this order: image loader, messaging topic, tracker provider, ads
     * manager with its remote data request, first-launch bookkeeping, the content update alarm,
     * the static instance, install tracking, OneSignal and finally billing. trackEvent comes after
     * TrackerProvider.init, and the billing handler's getInstance calls come after the instance is
     * set.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        config.defaultDisplayImageOptions(createImageOptions());
        // Keeps only one decoded size per image URI in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        ImageLoader.getInstance().init(config.build());


        subscribeToTopic();

        TrackerProvider.init(this);
        // The returned tracker is not kept here; getTracker looks it up again on every use.
        TrackerProvider.getInstance().getTracker(TrackerProvider.TrackerId.APP);

        AdsManager.getInstance(this).initialize(this);

        AdsManager.getInstance(this).requestData();

        // First launch only: saves the content time through AdsConfig and raises the launch count
        // from 0 to 1, so this block runs once. Later launches do not change the count here.
        if(AdIdProvider.getLaunchCount(this) == 0){
            AdsConfig.getInstance(this).saveContentTime();
            AdIdProvider.setLaunchCount(this, AdIdProvider.getLaunchCount(this) + 1);
        }

        UpdateWorker.scheduleAlarm(getApplicationContext());

        // The billing handler created below reaches this object through getInstance, so the
        // assignment must come before it.
        instance = this;

        // The app_install preference flag makes the install event fire only once for as long as
        // the stored preferences survive.
        if (!PrefsStorage.contains("app_install", this)) {
            PrefsStorage.putString("app_install", "ok", this);
            trackEvent("install", "install", "install");
        }

        //one signal starts here
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();

        //IAP
        bp = BillingProcessor.newBillingProcessor(this, getString(R.string.apikey), getString(R.string.id_app), new BillingProcessor.IBillingHandler() {
            // Tracks a successful purchase and confirms the callback stored by the latest
            // subscribe or subscribeProduct call; if none was stored, only the event is sent.
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {

                //specify action as purchase
                MyApplication.getInstance().trackEvent("Billing", "OK", "Success");

                // Copied into a local so that the null check and the call use the same reference.
                ConfirmCallback confirmCallback = purchaseCallback;
                if(confirmCallback != null){
                    confirmCallback.onConfirm();
                }
            }

            // Nothing happens on restore or initialization; callers learn that billing is ready by
            // calling isBillingReady.
            @Override
            public void onPurchaseHistoryRestored() {

            }

            @Override
            public void onBillingInitialized() {

            }

            // Records each listed billing error code as a Billing event whose action names the
            // error, and some labels append the throwable's message. Codes not listed send
            // nothing.
            @Override
            public void onBillingError(int errorCode, Throwable throwable) {


                // Stays empty when no throwable is given, leaving a trailing space on the labels
                // that append it. A throwable without a message appends the text null.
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
        // Starts connecting the client; isBillingReady reports false until the library marks it
        // initialized.
        bp.initialize();
    }

}
