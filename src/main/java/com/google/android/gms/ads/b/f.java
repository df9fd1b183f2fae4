/*
 * Links a container view to a holder and forwards a native ad to the holder's delegate. Holders
 * are kept in a static weak map keyed by view, so an entry can be dropped once its view is
 * garbage-collected.
 */
package com.google.android.gms.ads.b;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.internal.azb;
import com.google.android.gms.internal.jj;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class f {
    public static WeakHashMap<View, f> a = new WeakHashMap<>();

    private azb delegate;
    private WeakReference<View> containerView;

    public f(View containerView) {
        this.containerView = new WeakReference<>(containerView);
    }

    public final void a(c nativeAd) {
        // The view is held weakly, so it may already be gone; in that case nothing is registered
        // or forwarded.
        View mView = containerView != null ? containerView.get() : null;
        if (mView == null) {
            jj.e("NativeAdViewHolder.setNativeAd containerView doesn't exist, returning");
            return;
        }
        // The first holder registered for a view keeps the entry; a later holder for the same view
        // does not replace it.
        if (!a.containsKey(mView)) {
            a.put(mView, this);
        }
        // With no delegate the call only registers the holder, and a `RemoteException` is logged
        // rather than thrown.
        if (delegate != null) {
            try {
                delegate.a((com.google.android.gms.dynamic.a) nativeAd.a());
            } catch (RemoteException e) {
                jj.b("Unable to call setNativeAd on delegate", e);
            }
        }
    }
}
