// Stand-in for the crash-reporting SDK's reporter (no crash service here): handed to the crash
// SDK at start-up and used to record caught exceptions, which it only writes to the log.
package com.crash.report;

import android.util.Log;

public class CrashReporter {
    private static final String TAG = "CrashReporter";

    public CrashReporter() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Caught exception", throwable);
    }
}
