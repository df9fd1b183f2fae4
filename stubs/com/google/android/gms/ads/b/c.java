// Stand-in for the ads SDK's native ad base class (no ad network here): a() gives the ad's
// wrapped object, which the ad view holder casts to dynamic.a.
package com.google.android.gms.ads.b;

public abstract class c {
    public abstract Object a();
}
