/*
 * Base class for mediation mappers that holds two overridable flags, an extras bundle, views and a
 * video controller. The `View` and no-argument hooks do nothing here and are meant for subclasses
 * to override. `d()` and `h()` are non-final getters that subclasses may replace.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.bis;

@bis
public class f {
    /**
     * Created once per instance, and `c()` returns this same bundle, so entries a caller adds are
     * seen by every later caller.
     */
    protected Bundle c = new Bundle();
    protected boolean b;
    /**
     * `a` and `b` start false and change only through their setters or subclasses, as they are
     * protected.
     */
    protected boolean a;
    private boolean g;
    private View e;
    protected View d;
    private com.google.android.gms.ads.j videoController;

    /**
     * Empty by default, so calling it on the base class has no effect.
     */
    public void a(View view) {
    }

    public final void a(com.google.android.gms.ads.j videoController) {
        this.videoController = videoController;
    }

    public final void a(boolean override) {
        this.a = override;
    }

    public final boolean a() {
        return this.a;
    }

    public void b(View view) {
    }

    public final void b(boolean override) {
        this.b = override;
    }

    public final boolean b() {
        return this.b;
    }

    public final Bundle c() {
        return this.c;
    }

    public void c(View view) {
    }

    public View d() {
        return this.d;
    }

    public void e() {
    }

    public final View f() {
        return this.e;
    }

    public final com.google.android.gms.ads.j g() {
        return this.videoController;
    }

    public boolean h() {
        return this.g;
    }
}
