// Stand-in for the ads SDK's logger (no ad network here): writes to android.util.Log.
package com.google.android.gms.internal;

import android.util.Log;

public final class jj {
    private static final String TAG = "Ads";

    private jj() {
    }

    public static void e(String message) {
        Log.w(TAG, message);
    }

    public static void b(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
