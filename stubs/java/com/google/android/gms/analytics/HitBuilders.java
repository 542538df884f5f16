// Stand-in for Google Analytics' hit builders (the real package is not served here): a() builds
// the hit as a map of fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilder {

    protected final Map<String, String> fields = new HashMap<>();

    HitBuilder(String hitType) {
        fields.put("&t", hitType);
    }

    public Map<String, String> a() {
        return new HashMap<>(fields);
    }
}
