// Stand-in for the ads SDK's video view callback interface (no ad network here): the video
// view (ll) implements e().
package com.google.android.gms.internal;

public interface md {
    void e();
}
