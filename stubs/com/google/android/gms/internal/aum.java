// Stand-in for the ads SDK's adapter video controller (no ad network here): only a type that
// mediation adapters return.
package com.google.android.gms.internal;

public final class aum {
}
