// Stand-in for the mobile ads SDK's ad request and its builder (a() builds).
package com.google.android.gms.ads;

public class e_2 {

    public static class a_2 {
        public e_2 a() {
            return new e_2();
        }
    }
}
