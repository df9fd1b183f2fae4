// Stand-in for the ads SDK's Parcelable base class (no ad network here): supplies
// describeContents(); subclasses write themselves.
package com.google.android.gms.internal;

import android.os.Parcelable;

public abstract class st implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
