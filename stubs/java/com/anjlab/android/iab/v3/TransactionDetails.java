// Stand-in for the billing library's transaction details.
package com.anjlab.android.iab.v3;

import java.util.Date;

public class TransactionDetails {

    public final PurchaseInfo purchaseInfo;

    TransactionDetails(String productId, boolean subscription) {
        this.purchaseInfo = new PurchaseInfo(productId, subscription);
    }

    public static class PurchaseInfo {
        public final String responseData;
        public final PurchaseData purchaseData;

        PurchaseInfo(String productId, boolean subscription) {
            this.purchaseData = new PurchaseData(subscription);
            this.responseData = "{\"productId\":\"" + productId + "\"}";
        }
    }

    public static class PurchaseData {
        public final Date purchaseTime = new Date();
        public final int purchaseState = 0;
        public final boolean autoRenewing;

        PurchaseData(boolean autoRenewing) {
            this.autoRenewing = autoRenewing;
        }

        @Override
        public String toString() {
            return "purchaseTime=" + purchaseTime + " purchaseState=" + purchaseState + " autoRenewing=" + autoRenewing;
        }
    }
}
