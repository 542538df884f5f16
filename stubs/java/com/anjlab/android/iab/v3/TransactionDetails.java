// Stand-in for the billing library's transaction details.
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public final PurchaseInfo purchaseInfo;

    TransactionDetails(boolean subscription) {
        this.purchaseInfo = new PurchaseInfo(subscription);
    }

    public static class PurchaseInfo {
        public final PurchaseData purchaseData;

        PurchaseInfo(boolean subscription) {
            this.purchaseData = new PurchaseData(subscription);
        }
    }

    public static class PurchaseData {
        public final boolean autoRenewing;

        PurchaseData(boolean autoRenewing) {
            // Here autoRenewing only mirrors whether the item was a subscription.
            this.autoRenewing = autoRenewing;
        }
    }
}
