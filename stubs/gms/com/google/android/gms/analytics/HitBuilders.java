// Stand-in for Google Analytics' hit builders (a stub; see README).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    /** Builds an event hit. */
    public static class a {
        private final Map<String, String> hit = new HashMap<String, String>();

        public a() {
            hit.put("&t", "event");
        }

        /** Sets the category. */
        public a a(String category) {
            hit.put("&ec", category);
            return this;
        }

        /** Sets the action. */
        public a b(String action) {
            hit.put("&ea", action);
            return this;
        }

        /** The hit's fields. */
        public Map<String, String> a() {
            return new HashMap<String, String>(hit);
        }
    }
}
