// Stand-in for the mobile ads SDK's reward item.
package com.google.android.gms.ads.d0;

public class b_2 {
}
