/* Stand-in for a Google Play services type (play-services, not on Maven Central) used by the com.google.android.gms files of the first commit: only the members they call. */
package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.RemoteException;

/** The remote native-ad image. */
public interface k1 {
    b.b.b.a.a.a_2 R1() throws RemoteException;

    Uri n() throws RemoteException;

    double s0() throws RemoteException;

    int getWidth() throws RemoteException;

    int getHeight() throws RemoteException;
}
