/*
 * Checks that a view of this package with no child, measured without limits, reports the width and
 * height that its 320 by 50 size object computes for the context.
 */
package com.google.android.gms.ads.c;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first commit's ad view (b): with no child it takes the size of its ad. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    @Test
    public void anAdViewWithoutAChildMeasuresToItsAdSize() {
        Context context = RuntimeEnvironment.getApplication();
        b view = new b(context);
        d size = new d(320, 50);
        view.setAdSize(size);
        // An UNSPECIFIED spec sets no bound, so the measured size can only come from the view's
        // own ad size.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(any, any);
        assertEquals(size.b(context), view.getMeasuredWidth());
        assertEquals(size.a(context), view.getMeasuredHeight());
    }
}
