// Stand-in for the billing library's transaction details: f is the purchase info, whose b is the
// response data and d the purchase data (e purchase time, f purchase state, i auto-renewing).
package c.b.a.a.a;

import java.util.Date;

public class g {

    public final Info f;

    g(String productId, boolean subscription) {
        this.f = new Info(productId, subscription);
    }

    public static class Info {
        public final String b;
        public final Data d;

        Info(String productId, boolean subscription) {
            this.d = new Data(subscription);
            this.b = "{\"productId\":\"" + productId + "\"}";
        }
    }

    public static class Data {
        public final Date e = new Date();
        public final int f = 0;
        public final boolean i;

        Data(boolean autoRenewing) {
            this.i = autoRenewing;
        }

        @Override
        public String toString() {
            return "purchaseTime=" + e + " purchaseState=" + f + " autoRenewing=" + i;
        }
    }
}
