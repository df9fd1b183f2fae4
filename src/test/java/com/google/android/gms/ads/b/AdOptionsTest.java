/*
 * Robolectric tests that drive classes of this package directly and check them only through their
 * own getters. One test checks that objects built from a builder keep their values after the
 * builder changes. Another sends an object through a parcel and its CREATOR. The last registers
 * two holders on one view.
 */
package com.google.android.gms.ads.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;

import com.google.android.gms.ads.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first commit's native-ad options builder (d.a), options parcel (j, read back by l) and ad
 * view holder (f).
 */
@RunWith(RobolectricTestRunner.class)
public class AdOptionsTest {

    /**
     * Builds three times from one builder: once with defaults, once after setting every value, and
     * once after changing every value again. The checks on the second build show that the later
     * setter calls did not reach it.
     */
    @Test
    public void builderKeepsEachValueInIndependentSnapshots() {
        k video = new k();
        d.a builder = new d.a();
        d defaults = builder.a();
        d set = builder.a(true).a(2).b(true).b(3).a(video).a();
        d later = builder.a(false).a(0).b(false).b(1).a((k) null).a();

        assertEquals(-1, defaults.b());
        assertEquals(1, defaults.d());

        assertTrue(set.a());
        assertEquals(2, set.b());
        assertTrue(set.c());
        assertEquals(3, set.d());
        assertSame(video, set.e());

        // The third build reads 0 where the second still reads 2, so the builder changed while the
        // earlier result stayed fixed.
        assertEquals(0, later.b());
    }

    /**
     * Rewinds to position 0 before reading, since writing leaves the position at the end of the
     * data. The finally block recycles the parcel even if the read throws.
     */
    private static j roundTrip(j options) {
        Parcel parcel = Parcel.obtain();
        try {
            options.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return j.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void parcelComesBackThroughCreator() {
        IBinder binder = new Binder();
        // The binder that comes back must be the very same object, not a copy.
        j back = roundTrip(new j(true, binder));
        assertTrue(back.a());
        assertSame(binder, back.b().asBinder());

        // The null case must come back as null, not as an empty wrapper.
        back = roundTrip(new j(false, null));
        assertFalse(back.a());
        assertNull(back.b());
    }

    @Test
    public void theFirstHolderOfAContainerViewIsRegistered() {
        View container = new View(RuntimeEnvironment.getApplication());
        c nativeAd = new c() {
            @Override
            public Object a() {
                return null;
            }
        };
        f first = new f(container);
        first.a(nativeAd);
        new f(container).a(nativeAd);
        // A second holder on the same container must not take the first one's place.
        assertSame(first, f.a.get(container));
    }
}
