/*
 * Interface for objects that can hand out an `aum` video controller.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.aum;

public interface l {
    aum getVideoController();
}
