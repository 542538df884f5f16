// Stand-in for the mobile ads SDK's rewarded video ad (no ad network here). A load succeeds
// unless the unit id is empty; showing it opens, starts, rewards and closes. Every outcome is
// posted to the main looper, so a listener set after the call still hears it.
package com.google.android.gms.ads.d0;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.e_2;

public class c_2 {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private d_2 listener;
    private boolean loaded;

    /** Sets the listener. */
    public void a(d_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad for the unit id. */
    public void a(String unitId, e_2 request) {
        handler.post(() -> {
            loaded = !unitId.isEmpty();
            if (!loaded && listener != null) {
                listener.b(3);
            }
        });
    }

    /** Whether an ad is loaded. */
    public boolean B() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void r() {
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.M();
                listener.X();
                listener.a(new b_2());
                listener.R();
            }
        });
    }
}
