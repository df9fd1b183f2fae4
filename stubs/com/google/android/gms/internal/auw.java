// Stand-in for the ads SDK's ad view manager (no ad network here): only holds the listener, the
// sizes and the ad unit id the ad view sets, and gives them back.
package com.google.android.gms.internal;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d;

public final class auw {
    private a_2 listener;
    private d[] sizes;
    private String adUnitId;

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public a_2 b() {
        return listener;
    }

    public void a(d[] sizes) {
        this.sizes = sizes;
    }

    public d c() {
        return sizes == null || sizes.length == 0 ? null : sizes[0];
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String e() {
        return adUnitId;
    }
}
