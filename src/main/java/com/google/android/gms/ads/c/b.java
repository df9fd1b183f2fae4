/*
 * A view group that centres its first child and otherwise takes its size from the ad size held by
 * an `auw` delegate. The listener, size and unit-id accessors all pass straight through to that
 * delegate, which the constructor creates before any of them can run. Measuring and layout look
 * only at child 0; any other children are neither measured nor placed.
 */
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
    /**
     * Assigned in the constructor and never replaced, so every accessor reaches the same delegate.
     */
    private auw delegate;

    public final a_2 getAdListener() {
        return this.delegate.b();
    }

    public final d getAdSize() {
        return this.delegate.c();
    }

    public final String getAdUnitId() {
        return this.delegate.e();
    }

    @Override protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        // A gone or missing child is neither laid out nor measured.
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // `left` and `top` are reused as offsets inside this view. Example: a width of 320
            // with a 300-wide child gives left = 10, so the child spans 10 to 310.
            left = (right - left - measuredWidth) / 2;
            top = (bottom - top - measuredHeight) / 2;
            childAt.layout(left, top, measuredWidth + left, measuredHeight + top);
        }
    }

    @Override protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View childAt;
        int height = 0;
        int width = 0;
        childAt = getChildAt(0);
        // With no visible child, the size falls back to the delegate's ad size evaluated for this
        // context.
        if (childAt == null || childAt.getVisibility() == View.GONE) {
            d adSize;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                jj.b("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.b(context);
                height = adSize.a(context);
            }
        } else {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        }
        // Clamping to the suggested minimum, then calling `resolveSize`, lets the parent's measure
        // spec cap or override the wanted size.
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public final void setAdListener(a_2 adListener) {
        this.delegate.a(adListener);
    }

    public final void setAdSize(d adSize) {
        // The single size is wrapped in a one-element array for the delegate.
        this.delegate.a(new d[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        this.delegate.a(adUnitId);
    }

    protected b(Context context) {
        super(context);
        this.delegate = new auw();
    }
}
