// Stand-in for the mobile ads SDK's publisher ad request and its builder (a(String) adds a test
// device, a() builds).
package com.google.android.gms.ads.w;

import java.util.ArrayList;
import java.util.List;

public class d_2 {

    public final List<String> testDevices;

    d_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class a_2 {
        private final List<String> testDevices = new ArrayList<>();

        public a_2 a(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public d_2 a() {
            return new d_2(testDevices);
        }
    }
}
