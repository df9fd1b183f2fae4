// Stand-in for the ads SDK's native ad view delegate (no ad network here): receives the native ad
// as a wrapped object.
package com.google.android.gms.internal;

import android.os.RemoteException;

public interface azb {
    void a(com.google.android.gms.dynamic.a nativeAd) throws RemoteException;
}
