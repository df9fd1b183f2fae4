/*
 * Rebuilds a `j` from a parcel by reading field headers until the end position returned by `su.a`.
 * The low 16 bits of each header pick the field: 1 is the flag, 2 is the binder, and any other id
 * is skipped. A field that never appears keeps its default of false or null.
 */
package com.google.android.gms.ads.b;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.su;

public final class l implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int size = su.a(parcel);
        boolean z = false;
        IBinder iBinder = null;
        while (parcel.dataPosition() < size) {
            int readInt = parcel.readInt();
            // Only the low 16 bits select the case; for example, a header whose low half is 2 goes
            // to the binder branch whatever its high half holds.
            switch (0xffff & readInt) {
                case 1:
                    z = su.c(parcel, readInt);
                    break;
                case 2:
                    iBinder = su.k(parcel, readInt);
                    break;
                default:
                    su.b(parcel, readInt);
                    break;
            }
        }
        // Runs after the loop, once all fields are read, and before the object is built.
        su.q(parcel, size);
        return new j(z, iBinder);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array creation for the `Parcelable.Creator` contract; the elements start as null.
        return new j[size];
    }
}
