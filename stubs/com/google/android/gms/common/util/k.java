/* Stand-in for a Google Play services type (play-services, not on Maven Central) used by the com.google.android.gms files of the first commit: only the members they call. */
package com.google.android.gms.common.util;

import android.os.Build;

/** PlatformVersion. */
public class k {
    /** isAtLeastO() */
    public static boolean j() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
