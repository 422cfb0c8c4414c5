/* Stand-in for a Google Play services type (play-services, not on Maven Central) used by the com.google.android.gms files of the first commit: only the members they call. */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Utility for package state. */
public class b_2 {
    /** isPackageStopped(context, packageName) */
    public static boolean a(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_STOPPED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
