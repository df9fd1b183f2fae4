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
    private final boolean a;
    private final atx b;

    j(boolean returnUrlsForImages, IBinder videoOptions) {
        this.a = returnUrlsForImages;
        // A null binder stays null rather than being wrapped.
        this.b = videoOptions != null ? aty.a(videoOptions) : null;
    }

    public final boolean a() {
        return this.a;
    }

    public final atx b() {
        return this.b;
    }

    @Override public final void writeToParcel(Parcel out, int flags) {
        int output = sv.a(out);
        sv.a(out, 1, a());
        // A null b writes a null binder, which the creator turns back into a null b.
        sv.a(out, 2, this.b == null ? null : this.b.asBinder(), false);
        sv.a(out, output);
    }
}
