// Stand-in for Google Analytics' exception hit builder: a(String) description, a(boolean) fatal.
package com.google.android.gms.analytics;

public class e_2 extends HitBuilder {

    public e_2() {
        super("exception");
    }

    public void a(String description) {
        fields.put("&exd", description);
    }

    public void a(boolean fatal) {
        fields.put("&exf", fatal ? "1" : "0");
    }
}
