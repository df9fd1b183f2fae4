// Stand-in for the ads SDK's video options (no ad network here): only a type that the native
// ad options hold.
package com.google.android.gms.ads;

public final class k {
}
