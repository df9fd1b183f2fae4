/*
 * Carries five image and video options for native ad requests. They are fixed once built and set
 * only through the nested builder `a`: each setter stores one value and returns the builder for
 * chaining, and `a()` copies the current values into a new `d`.
 */
package com.google.android.gms.ads.b;

import com.google.android.gms.internal.bis;

@bis
public final class d {
    private final boolean returnUrlsForImages;
    private final int imageOrientation;
    private final boolean requestMultipleImages;
    private final int placement;
    private final com.google.android.gms.ads.k videoOptions;

    /**
     * Private, so the only way to get an instance is the builder's `a()`; the fields are copied,
     * so later builder changes don't alter a built object.
     */
    private d(a builder) {
        this.returnUrlsForImages = builder.returnUrlsForImages;
        this.imageOrientation = builder.imageOrientation;
        this.requestMultipleImages = builder.requestMultipleImages;
        this.placement = builder.placement;
        this.videoOptions = builder.videoOptions;
    }

    public final boolean a() {
        return this.returnUrlsForImages;
    }

    public final int b() {
        return this.imageOrientation;
    }

    public final boolean c() {
        return this.requestMultipleImages;
    }

    public final int d() {
        return this.placement;
    }

    public final com.google.android.gms.ads.k e() {
        return this.videoOptions;
    }

    public static final class a {
        /**
         * Defaults used when a setter is never called: no URLs, orientation -1, single image,
         * placement 1 and null video options.
         */
        private boolean returnUrlsForImages = false;
        private int imageOrientation = -1;
        private boolean requestMultipleImages = false;
        private int placement = 1;
        private com.google.android.gms.ads.k videoOptions;

        /**
         * The overloads differ only by parameter type: `a(int)` sets orientation while `b(int)`
         * sets placement, and `a(boolean)` sets URL return while `b(boolean)` sets multiple
         * images.
         */
        public final a a(int orientation) {
            this.imageOrientation = orientation;
            return this;
        }

        public final a a(com.google.android.gms.ads.k videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public final a a(boolean shouldReturnUrlsForImages) {
            this.returnUrlsForImages = shouldReturnUrlsForImages;
            return this;
        }

        /**
         * Every call makes a fresh snapshot, so one builder can produce several objects with
         * different settings.
         */
        public final d a() {
            return new d(this);
        }

        public final a b(int placement) {
            this.placement = placement;
            return this;
        }

        public final a b(boolean shouldRequestMultipleImages) {
            this.requestMultipleImages = shouldRequestMultipleImages;
            return this;
        }
    }
}
