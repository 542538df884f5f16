// Stand-in for the mobile ads SDK's full-screen (interstitial) ad. A load succeeds unless the unit
// id is empty; showing it closes it again. Outcomes are posted to the main looper, so a listener
// set after the call still hears them.
package com.google.android.gms.ads.w;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.m;

public class f_2 {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String unitId = "";
    private c_2 listener = new c_2();
    private boolean loaded;

    public f_2(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String unitId) {
        this.unitId = unitId;
    }

    /** Sets the listener. */
    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a(d_2 request) {
        handler.post(() -> {
            loaded = !unitId.isEmpty();
            if (loaded) {
                listener.M();
            } else {
                listener.a(new m());
            }
        });
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad; it is closed at once. */
    public void b() {
        loaded = false;
        handler.post(() -> listener.C());
    }
}
