// Stand-in for the mobile ads SDK's rewarded video listener: M opened, X started, a(b_2)
// rewarded, R closed, b(int) failed to load; N, S and T are never sent here.
package com.google.android.gms.ads.d0;

public interface d_2 {
    void X();
    void M();
    void N();
    void R();
    void S();
    void T();
    void a(b_2 rewardItem);
    void b(int errorCode);
}
