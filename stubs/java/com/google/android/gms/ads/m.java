// Stand-in for the mobile ads SDK's load error.
package com.google.android.gms.ads;

public class m {

    public final int code;
    public final String message;

    public m(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
