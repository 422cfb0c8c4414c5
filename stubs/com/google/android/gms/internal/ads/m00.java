/* Stand-in for a Google Play services type (play-services, not on Maven Central) used by the com.google.android.gms files of the first commit: only the members they call. */
package com.google.android.gms.internal.ads;

/** A module that provides a string. */
public interface m00 {
    String c();
}
