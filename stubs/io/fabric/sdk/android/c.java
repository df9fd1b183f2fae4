// Stand-in for the crash SDK's start-up entry point (no crash service here): accepts the
// context and the reporters it is given and does nothing with them.
package io.fabric.sdk.android;

import android.content.Context;

public final class c {
    private c() {
    }

    public static void a(Context context, Object... kits) {
    }
}
