// Stand-in for the ads SDK's interstitial ad (no ad network here): every load fails at once
// with the no-fill code, reported to the listener's a(int).
package com.google.android.gms.ads;

import android.content.Context;

public final class h {
    /** Error code for "no ad to serve". */
    public static final int NO_FILL = 3;

    private final Context context;
    private String adUnitId;
    private a_2 listener;

    public h(Context context) {
        this.context = context;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        if (listener != null) {
            listener.a(NO_FILL);
        }
    }
}
