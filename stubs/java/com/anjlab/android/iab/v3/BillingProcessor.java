// Stand-in for the billing library's processor (no store here). It is available and initialised
// and supports both kinds, but owns nothing: a purchase or subscription flow ends unpaid, and its
// handler hears a billing error. Only a test's own call to testPurchase marks an id bought.
package c.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class c_2 {

    /** The handler of billing outcomes. */
    public interface c_3 {
        /** A product or subscription was bought. */
        void a(String productId, g details);

        /** Purchase history was restored. */
        void b();

        /** Billing is initialised. */
        void a();

        /** A billing error. */
        void a(int errorCode, Throwable error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final c_3 billingHandler;
    private final Set<String> products = new HashSet<>();
    private final Set<String> subscriptions = new HashSet<>();
    private boolean initialized;

    private c_2(c_3 billingHandler) {
        this.billingHandler = billingHandler;
    }

    /** Whether the billing service is available. */
    public static boolean a(Context context) {
        return true;
    }

    /** A new processor for the app's key and merchant id. */
    public static c_2 a(Context context, String licenseKey, String merchantId, c_3 billingHandler) {
        return new c_2(billingHandler);
    }

    /** Initialises, then tells the handler. */
    public void c() {
        initialized = true;
        handler.post(billingHandler::a);
    }

    /** Whether it is initialised. */
    public boolean d() {
        return initialized;
    }

    /** Whether one-time purchases are supported. */
    public boolean e() {
        return true;
    }

    /** Whether subscriptions are supported. */
    public boolean f() {
        return true;
    }

    /** Loads the owned purchases: those a test marked bought. */
    public boolean g() {
        return true;
    }

    /** Runs the purchase flow for a product. */
    public boolean a(Activity activity, String productId) {
        return flow(productId, products, false);
    }

    /** Runs the subscription flow. */
    public boolean b(Activity activity, String subscriptionId) {
        return flow(subscriptionId, subscriptions, true);
    }

    private boolean flow(String id, Set<String> owned, boolean subscription) {
        handler.post(() -> {
            if (owned.contains(id)) {
                billingHandler.a(id, new g(id, subscription));
            } else {
                billingHandler.a(101, new IllegalStateException("Not paid: " + id));
            }
        });
        return true;
    }

    /** Whether a product is bought. */
    public boolean c(String productId) {
        return products.contains(productId);
    }

    /** Whether a subscription is bought. */
    public boolean d(String subscriptionId) {
        return subscriptions.contains(subscriptionId);
    }

    /** The subscription's transaction details, null when it is not bought. */
    public g b(String subscriptionId) {
        return subscriptions.contains(subscriptionId) ? new g(subscriptionId, true) : null;
    }

    /** Marks an id bought, for tests only: as a product, or as a subscription. */
    public void testPurchase(String id, boolean subscription) {
        (subscription ? subscriptions : products).add(id);
    }
}
