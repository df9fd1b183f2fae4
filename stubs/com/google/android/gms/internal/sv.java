// Stand-in for the ads SDK's parcel writer (no ad network here), in the simple format su reads:
// every field starts with a header int whose low 16 bits are the field id and high 16 bits the
// length in bytes of what follows; a high half of 0xFFFF means the length is the next int.
// An object is written as a field with id OBJECT_ID (20293) and a long-form length.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;

public final class sv {
    static final int OBJECT_ID = 20293;
    static final int LONG_LENGTH = 0xFFFF;

    private sv() {
    }

    /** Opens an object; returns its start, to hand to a(Parcel, int) once its fields are written. */
    public static int a(Parcel out) {
        return beginLongField(out, OBJECT_ID);
    }

    /** Closes the object opened at start: fills in its length. */
    public static void a(Parcel out, int start) {
        endLongField(out, start);
    }

    public static void a(Parcel out, int id, boolean value) {
        out.writeInt((4 << 16) | id);
        out.writeInt(value ? 1 : 0);
    }

    /**
     * A null binder is left out (the reader keeps its default, null), or with writeNull written as
     * an empty field, which the reader also reads as null.
     */
    public static void a(Parcel out, int id, IBinder value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                out.writeInt(id);
            }
            return;
        }
        int start = beginLongField(out, id);
        out.writeStrongBinder(value);
        endLongField(out, start);
    }

    private static int beginLongField(Parcel out, int id) {
        out.writeInt((LONG_LENGTH << 16) | id);
        out.writeInt(0);
        return out.dataPosition();
    }

    private static void endLongField(Parcel out, int start) {
        int end = out.dataPosition();
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }
}
