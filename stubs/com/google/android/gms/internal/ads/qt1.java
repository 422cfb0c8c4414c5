/* Stand-in for a Google Play services type (play-services, not on Maven Central) used by the com.google.android.gms files of the first commit: only the members they call. */
package com.google.android.gms.internal.ads;

/** Preconditions. */
public class qt1 {
    /** checkNotNull(value, message) */
    public static Object a(Object value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }
}
