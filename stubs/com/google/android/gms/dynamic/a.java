// Stand-in for the ads SDK's wrapped-object interface (no ad network here): only a type.
package com.google.android.gms.dynamic;

public interface a {
}
