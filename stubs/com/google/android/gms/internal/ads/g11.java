/* Stand-in for a Google Play services type (play-services, not on Maven Central) used by the com.google.android.gms files of the first commit: only the members they call. */
package com.google.android.gms.internal.ads;

/** A string source. */
public interface g11 {
    String g();
}
