// Stand-in for Google Analytics' hit builders (the real package is not served here): build()
// makes the hit as a map of fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder {

        protected final Map<String, String> fields = new HashMap<>();

        HitBuilder(String hitType) {
            fields.put("&t", hitType);
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class EventBuilder extends HitBuilder {

        public EventBuilder() {
            super("event");
        }

        /**
         * Returns void, so calls cannot be chained as with the library's setters, which return the
         * builder.
         */
        public void setCategory(String category) {
            fields.put("&ec", category);
        }

        public void setAction(String action) {
            fields.put("&ea", action);
        }

        public void setLabel(String label) {
            fields.put("&el", label);
        }
    }

    public static class ExceptionBuilder extends HitBuilder {

        public ExceptionBuilder() {
            super("exception");
        }

        public void setDescription(String description) {
            fields.put("&exd", description);
        }

        public void setFatal(boolean fatal) {
            fields.put("&exf", fatal ? "1" : "0");
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {

        public ScreenViewBuilder() {
            super("screenview");
        }
    }
}
