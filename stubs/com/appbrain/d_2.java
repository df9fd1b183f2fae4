// Stand-in for the appbrain ad network's start-up entry point (no ad network here): does nothing.
package com.appbrain;

import android.content.Context;

public final class d_2 {
    private d_2() {
    }

    public static void a(Context context) {
    }
}
