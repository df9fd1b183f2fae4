// Stand-in for the ads SDK's video controller (no ad network here): only a type that the
// mediation mapper holds.
package com.google.android.gms.ads;

public final class j {
}
