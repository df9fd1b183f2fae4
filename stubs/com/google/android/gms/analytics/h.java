// Stand-in for the analytics SDK's tracker (no analytics service here): b(boolean) and
// c(boolean) switch tracking options; a(Map) sends a hit, which only goes to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class h {
    private static final String TAG = "Analytics";

    h() {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void a(Map<String, String> hit) {
        Log.d(TAG, "hit " + hit);
    }
}
