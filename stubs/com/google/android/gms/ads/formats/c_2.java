/* Stand-in for a Google Play services type (play-services, not on Maven Central) used by the com.google.android.gms files of the first commit: only the members they call. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/** NativeAd. */
public abstract class c_2 {
    /** NativeAd.Image: drawable, height, scale, uri, width. */
    public static abstract class b_2 {
        public abstract Drawable a();

        public abstract int b();

        public abstract double c();

        public abstract Uri d();

        public abstract int e();
    }
}
