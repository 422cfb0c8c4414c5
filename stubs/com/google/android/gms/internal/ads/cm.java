/* Stand-in for a Google Play services type (play-services, not on Maven Central) used by the com.google.android.gms files of the first commit: only the members they call. */
package com.google.android.gms.internal.ads;

import android.util.Log;

/** Ads logging. */
public class cm {
    public static void b(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }
}
