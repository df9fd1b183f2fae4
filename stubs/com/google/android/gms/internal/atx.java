// Stand-in for the ads SDK's video options binder interface (no ad network here): a plain
// IInterface, so it gives back its binder.
package com.google.android.gms.internal;

import android.os.IInterface;

public interface atx extends IInterface {
}
