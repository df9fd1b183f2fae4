package com.google.android.gms.ads.b;

import com.google.android.gms.internal.bis;

@bis
public final class d {
    private final boolean a_4;
    private final int b;
    private final boolean c;
    private final int d_3;
    private final com.google.android.gms.ads.k e;

    /**
     * The builder's e and d fields map crosswise: e feeds d_3 (placement) and d feeds e (video
     * options).
     */
    private d(a builder) {
        this.a_4 = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.d_3 = builder.e;
        this.e = builder.d;
    }

    public final boolean a() {
        return this.a_4;
    }

    public final int b() {
        return this.b;
    }

    public final boolean c() {
        return this.c;
    }

    public final int d() {
        return this.d_3;
    }

    public final com.google.android.gms.ads.k e() {
        return this.e;
    }

    public static final class a {
        private boolean a = false;
        /**
         * Defaults: no image URLs, orientation -1, single image, placement 1, no video options.
         */
        private int b = -1;
        private boolean c = false;
        private int e = 1;
        private com.google.android.gms.ads.k d;

        public final a a(int orientation) {
            this.b = orientation;
            return this;
        }

        public final a a(com.google.android.gms.ads.k videoOptions) {
            this.d = videoOptions;
            return this;
        }

        public final a a(boolean shouldReturnUrlsForImages) {
            this.a = shouldReturnUrlsForImages;
            return this;
        }

        /**
         * Each call builds a new snapshot, so later setter calls on this builder do not affect
         * instances already built.
         */
        public final d a() {
            return new d(this);
        }

        public final a b(int placement) {
            this.e = placement;
            return this;
        }

        public final a b(boolean shouldRequestMultipleImages) {
            this.c = shouldRequestMultipleImages;
            return this;
        }
    }
}
