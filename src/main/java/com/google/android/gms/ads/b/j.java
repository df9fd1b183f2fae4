/*
 * Parcelable pair of a return-URLs flag and optional video options, written as fields 1 and 2 and
 * read back by the creator `l`. The options travel across the parcel as a binder and are rebuilt
 * into an `atx` on the way in.
 */
package com.google.android.gms.ads.b;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.atx;
import com.google.android.gms.internal.aty;
import com.google.android.gms.internal.bis;
import com.google.android.gms.internal.st;
import com.google.android.gms.internal.sv;

@bis
public final class j extends st {
    public static final Parcelable.Creator<j> CREATOR = new l();
    private final boolean returnUrlsForImages;
    private final atx videoOptions;

    j(boolean returnUrlsForImages, IBinder videoOptions) {
        this.returnUrlsForImages = returnUrlsForImages;
        // A null binder stays null instead of being wrapped, which keeps the absent-options case
        // intact through a round trip.
        this.videoOptions = videoOptions != null ? aty.a(videoOptions) : null;
    }

    public final boolean a() {
        return this.returnUrlsForImages;
    }

    public final atx b() {
        return this.videoOptions;
    }

    @Override public final void writeToParcel(Parcel out, int flags) {
        // The value returned here is passed to the closing call, so every field write must stay
        // between these two calls.
        int output = sv.a(out);
        // Field numbers 1 and 2 must match the cases in `l.createFromParcel`, or the values are
        // skipped on read.
        sv.a(out, 1, a());
        // Null video options write a null binder, which the creator turns back into null.
        sv.a(out, 2, this.videoOptions == null ? null : this.videoOptions.asBinder(), false);
        sv.a(out, output);
    }
}
