/*
 * Abstract base for video players drawn on a `TextureView`. It builds an `ls` and an `mc` in its
 * constructor, passing itself to `mc` as the `md` it implements, and leaves path, volume, seek and
 * playback controls to subclasses.
 */
package com.google.android.gms.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.TextureView;

@bis
@TargetApi(14)
public abstract class ll extends TextureView implements md {
    protected final mc b;
    protected final ls a;

    public abstract String a();

    public ll(Context context) {
        super(context);
        // Both helpers are created before any subclass constructor body runs, so subclasses can
        // use `a` and `b` at once.
        this.a = new ls();
        this.b = new mc(context, this);
    }

    public abstract void setVideoPath(String str);

    public abstract void a(float f, float f2);

    public abstract void a(int i);

    public abstract void a(lk listener);

    public abstract void b();

    public abstract void c();

    public abstract void d();

    @Override
    public abstract void e();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getVideoHeight();

    public abstract int getVideoWidth();
}
