// Stand-in for the billing library's processor (no store here). It is available and initialised
// and supports both kinds, but owns nothing: a purchase or subscription flow ends unpaid, and its
// handler hears a billing error. Only a test's own call to testPurchase marks an id bought.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingInitialized();

        void onBillingError(int errorCode, Throwable error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBillingHandler billingHandler;
    private final Set<String> products = new HashSet<>();
    private final Set<String> subscriptions = new HashSet<>();
    private boolean initialized;

    private BillingProcessor(IBillingHandler billingHandler) {
        this.billingHandler = billingHandler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        // Always true here, whereas the library checks whether the device offers the Play billing
        // service.
        return true;
    }

    /** A new processor for the app's key and merchant id. */
    public static BillingProcessor newBillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler billingHandler) {
        // The license key and merchant id are ignored here, so no purchase is signature-checked as
        // the library does with the key.
        return new BillingProcessor(billingHandler);
    }

    /** Initialises, then tells the handler. */
    public void initialize() {
        initialized = true;
        handler.post(billingHandler::onBillingInitialized);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isOneTimePurchaseSupported() {
        return true;
    }

    public boolean isSubscriptionUpdateSupported() {
        return true;
    }

    /** The owned purchases are those a test marked bought. */
    public boolean loadOwnedPurchasesFromGoogle() {
        // Loads nothing and reports success, whereas the library queries Google Play and can
        // return false.
        return true;
    }

    public boolean purchase(Activity activity, String productId) {
        return flow(productId, products, false);
    }

    public boolean subscribe(Activity activity, String subscriptionId) {
        return flow(subscriptionId, subscriptions, true);
    }

    private boolean flow(String id, Set<String> owned, boolean subscription) {
        handler.post(() -> {
            if (owned.contains(id)) {
                billingHandler.onProductPurchased(id, new TransactionDetails(subscription));
            } else {
                billingHandler.onBillingError(101, new IllegalStateException("Not paid: " + id));
            }
        });
        return true;
    }

    public boolean isPurchased(String productId) {
        return products.contains(productId);
    }

    public boolean isSubscribed(String subscriptionId) {
        return subscriptions.contains(subscriptionId);
    }

    /** Null when it is not bought. */
    public TransactionDetails getSubscriptionTransactionDetails(String subscriptionId) {
        return subscriptions.contains(subscriptionId) ? new TransactionDetails(true) : null;
    }

    /** Marks an id bought, for tests only: as a product, or as a subscription. */
    public void testPurchase(String id, boolean subscription) {
        (subscription ? subscriptions : products).add(id);
    }
}
