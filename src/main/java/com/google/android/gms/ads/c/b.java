package com.google.android.gms.ads.c;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d;
import com.google.android.gms.internal.auw;
import com.google.android.gms.internal.bis;
import com.google.android.gms.internal.jj;

@bis
public final class b extends ViewGroup {
    private auw a;

    public final a_2 getAdListener() {
        return this.a.b();
    }

    public final d getAdSize() {
        return this.a.c();
    }

    public final String getAdUnitId() {
        return this.a.e();
    }

    @Override protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        // Visibility 8 is View.GONE; a gone or missing child is neither laid out nor measured.
        if (childAt != null && childAt.getVisibility() != 8) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Centres the child: a 300-wide child in a 320-wide box gets left 10, right 310.
            left = (right - left - measuredWidth) / 2;
            top = (bottom - top - measuredHeight) / 2;
            childAt.layout(left, top, measuredWidth + left, measuredHeight + top);
        }
    }

    @Override protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View childAt;
        int i = 0;
        int i2 = 0;
        childAt = getChildAt(0);
        // Without a visible child the size falls back to the ad size in pixels for this context.
        if (childAt == null || childAt.getVisibility() == 8) {
            d adSize;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                jj.b("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                i2 = adSize.b(context);
                i = adSize.a(context);
            }
        } else {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            i2 = childAt.getMeasuredWidth();
            i = childAt.getMeasuredHeight();
        }
        // Never smaller than the suggested minimum, then clipped by the parent's measure spec.
        int max = Math.max(i2, getSuggestedMinimumWidth());
        int max2 = Math.max(i, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(max, widthMeasureSpec), resolveSize(max2, heightMeasureSpec));
    }

    public final void setAdListener(a_2 adListener) {
        this.a.a(adListener);
    }

    public final void setAdSize(d adSize) {
        // The single size is wrapped in a one-element array for a.
        this.a.a(new d[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    protected b(Context context) {
        super(context);
        this.a = new auw();
    }
}
