// Stand-in for Google Analytics' event hit builder: b category, a action, c label.
package com.google.android.gms.analytics;

public class d_2 extends HitBuilder {

    public d_2() {
        super("event");
    }

    public void b(String category) {
        fields.put("&ec", category);
    }

    public void a(String action) {
        fields.put("&ea", action);
    }

    public void c(String label) {
        fields.put("&el", label);
    }
}
