// Stand-in for the mobile ads SDK's ad listener: M() loaded, a(m) failed to load, C() closed.
package com.google.android.gms.ads;

public class c_2 {

    public void M() {
    }

    public void a(m error) {
    }

    public void C() {
    }
}
