// Stand-in for the ads SDK's video playback listener (no ad network here): only a type the video
// view (ll) accepts.
package com.google.android.gms.internal;

public interface lk {
}
