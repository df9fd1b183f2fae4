// Stand-in for the ads SDK's video view state (no ad network here): an empty object the video
// view (ll) creates.
package com.google.android.gms.internal;

public class ls {
    public ls() {
    }
}
