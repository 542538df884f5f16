// Stand-in for the mobile ads SDK's publisher ad request and its builder (a(String) takes a test
// device, a() builds).
package com.google.android.gms.ads.w;

public class d_2 {

    public static class a_2 {

        public a_2 a(String deviceId) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
