// Stand-in for the mobile ads SDK's reward item.
package com.google.android.gms.ads.d0;

public class b_2 {

    public final String type;
    public final int amount;

    public b_2(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }
}
