// Stand-in for the ads SDK's ad listener base class (no ad network here): callers override the
// callbacks they need; a(int) is the load failure with an error code, c() the ad closed.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a(int errorCode) {
    }

    public void c() {
    }
}
