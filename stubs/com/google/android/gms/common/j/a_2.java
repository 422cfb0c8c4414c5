/* Stand-in for a Google Play services type (play-services, not on Maven Central) used by the com.google.android.gms files of the first commit: only the members they call. */
package com.google.android.gms.common.j;

import android.content.Context;

/** InstantApps. */
public class a_2 {
    /** isInstantApp(context) */
    public static boolean a(Context context) {
        return context.getPackageManager().isInstantApp();
    }
}
