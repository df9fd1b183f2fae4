// Stand-in for the ads SDK's parcel reader (no ad network here), reading the format sv writes:
// a header int per field (low 16 bits the id, high 16 bits the length, 0xFFFF meaning the length
// is the next int), objects marked with id 20293.
package com.google.android.gms.internal;

import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.Parcel;

public final class su {
    private su() {
    }

    /** Reads an object header; returns the position where the object ends. */
    public static int a(Parcel in) {
        int header = in.readInt();
        if ((header & 0xFFFF) != sv.OBJECT_ID) {
            throw new BadParcelableException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        int length = length(in, header);
        int start = in.dataPosition();
        int end = start + length;
        if (length < 0 || end > in.dataSize()) {
            throw new BadParcelableException("Invalid object length " + length + " at " + start);
        }
        return end;
    }

    /** Reads a boolean field whose header was just read. */
    public static boolean c(Parcel in, int header) {
        int length = length(in, header);
        if (length != 4) {
            throw new BadParcelableException("Expected boolean field of 4 bytes, got " + length);
        }
        return in.readInt() != 0;
    }

    /** Reads a binder field whose header was just read; an empty field is null. */
    public static IBinder k(Parcel in, int header) {
        int length = length(in, header);
        if (length == 0) {
            return null;
        }
        int start = in.dataPosition();
        IBinder binder = in.readStrongBinder();
        in.setDataPosition(start + length);
        return binder;
    }

    /** Skips a field whose header was just read. */
    public static void b(Parcel in, int header) {
        int length = length(in, header);
        in.setDataPosition(in.dataPosition() + length);
    }

    /** Checks that reading stopped exactly at the object's end. */
    public static void q(Parcel in, int end) {
        if (in.dataPosition() != end) {
            throw new BadParcelableException("Object read to " + in.dataPosition() + ", expected end " + end);
        }
    }

    private static int length(Parcel in, int header) {
        int length = header >>> 16;
        return length == sv.LONG_LENGTH ? in.readInt() : length;
    }
}
