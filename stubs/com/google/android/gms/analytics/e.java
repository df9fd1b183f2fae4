// Stand-in for the analytics SDK's hit builders (no analytics service here): new e.a().a(name).a()
// builds a hit, a Map of parameters, carrying the app name.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class e {
    private e() {
    }

    public static final class a {
        private final Map<String, String> hit = new HashMap<>();

        public a a(String appName) {
            hit.put("appName", appName);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }
}
