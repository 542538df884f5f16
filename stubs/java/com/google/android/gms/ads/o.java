// Stand-in for the mobile ads SDK's entry point (the real SDK can't run here): initialise, and
// hand out the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.d0.c_2;

public class o {

    /** Initialises the SDK: nothing to set up here. */
    public static void b(Context context) {
    }

    /** The rewarded video ad: a fresh one each call. */
    public static c_2 a(Context context) {
        return new c_2();
    }
}
