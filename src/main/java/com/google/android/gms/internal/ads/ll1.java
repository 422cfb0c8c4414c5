/*
 * One operation mapping a byte array to another; may throw GeneralSecurityException.
 */
package com.google.android.gms.internal.ads;

import java.security.GeneralSecurityException;

public interface ll1 {
    byte[] a(byte[] data) throws GeneralSecurityException;
}
