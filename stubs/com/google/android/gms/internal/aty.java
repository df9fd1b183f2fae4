// Stand-in for the ads SDK's video options binder adapter (no ad network here): a(IBinder) wraps
// a binder as an atx whose asBinder() gives the same binder back; a null binder gives null.
package com.google.android.gms.internal;

import android.os.IBinder;

public final class aty {
    private aty() {
    }

    public static atx a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        return () -> binder;
    }
}
