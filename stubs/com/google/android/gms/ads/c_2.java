// Stand-in for the ads SDK's ad request (no ad network here): carries nothing; built with
// new c_2.a().a().
package com.google.android.gms.ads;

public final class c_2 {
    private c_2() {
    }

    public static final class a {
        public c_2 a() {
            return new c_2();
        }
    }
}
