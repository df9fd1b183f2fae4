// Stand-in for the ads SDK's ad size (no ad network here): a width and height in dp, given in
// pixels for a context by b(Context) (width) and a(Context) (height).
package com.google.android.gms.ads;

import android.content.Context;

public final class d {
    private final int widthDp;
    private final int heightDp;

    public d(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int a(Context context) {
        return toPixels(context, heightDp);
    }

    public int b(Context context) {
        return toPixels(context, widthDp);
    }

    private static int toPixels(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
