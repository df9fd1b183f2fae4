// Stand-in for the ads SDK's start-up entry point (no ad network here): takes the context and
// the app id and does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class i {
    private i() {
    }

    public static void a(Context context, String appId) {
    }
}
