// Stand-in for the ads SDK's video view helper (no ad network here): only keeps the context and
// the video view it is made for.
package com.google.android.gms.internal;

import android.content.Context;

public class mc {
    private final Context context;
    private final ll view;

    public mc(Context context, ll view) {
        this.context = context;
        this.view = view;
    }
}
