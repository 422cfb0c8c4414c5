/*
 * Wraps a Context to answer package and permission queries through its PackageManager, plus a
 * check on the app behind the current Binder call.
 */
package com.google.android.gms.common.j;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.k;

public class b_2 {

    private final Context a;

    public b_2(Context context) {
        this.a = context;
    }

    public ApplicationInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return a.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public PackageInfo b(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return a.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * Checks the permission for the current IPC caller, or this app itself when there is none, and
     * returns the PackageManager grant result.
     */
    public int a(String permission) {
        return a.checkCallingOrSelfPermission(permission);
    }

    public int a(String permission, String packageName) {
        return a.getPackageManager().checkPermission(permission, packageName);
    }

    /**
     * When the calling uid is this process's own, which is also the case outside any Binder call,
     * the answer comes from a_2.a. Otherwise, when k.j() holds, the caller's package name is
     * passed to isInstantApp. An unknown name, or k.j() being false, gives false.
     */
    public boolean a() {
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return a_2.a(a);
        }
        if (k.j()) {
            String nameForUid = a.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (nameForUid != null) {
                return a.getPackageManager().isInstantApp(nameForUid);
            }
        }
        return false;
    }
}
