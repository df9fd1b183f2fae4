// Stand-in for the analytics SDK's entry point (no analytics service here): one instance per
// process from a(Context); a(String) / a(int) give a tracker for a tracking id / an XML config
// resource; f() gives the SDK logger.
package com.google.android.gms.analytics;

import android.content.Context;

public final class d {
    private static d instance;

    private final Logger logger = new Logger();

    private d() {
    }

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    public Logger f() {
        return logger;
    }

    public h a(String trackingId) {
        return new h();
    }

    public h a(int configResId) {
        return new h();
    }

    /** The SDK's own logger; a(int) sets its level, which nothing here uses. */
    public static final class Logger {
        private Logger() {
        }

        public void a(int level) {
        }
    }
}
