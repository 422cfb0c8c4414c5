/*
 * Copies a remote k1 image's drawable, URI, scale, width and height into final fields once, in the
 * constructor, so the getters never call k1 again. Each read has its own try, so a RemoteException
 * on one leaves only that field at its default (null, 1.0 or -1). The exception is passed to cm.b.
 */
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;

public final class l1 extends com.google.android.gms.ads.formats.c_2.b_2 {
    private final Drawable b_4;
    private final Uri c;
    private final double d;
    private final int e;
    private final int f;
    private final k1 a;

    public l1(k1 image) {
        Drawable drawable = null;
        this.a = image;
        try {
            // The drawable stays null when R1() returns no wrapper.
            b.b.b.a.a.a_2 wrapper = this.a.R1();
            if (wrapper != null) {
                drawable = (Drawable) b.b.b.a.a.b_2.O(wrapper);
            }
        } catch (RemoteException ex) {
            cm.b("", ex);
        }
        this.b_4 = drawable;
        Uri uri = null;
        try {
            uri = this.a.n();
        } catch (RemoteException ex) {
            cm.b("", ex);
        }
        this.c = uri;
        double scale = 1.0;
        try {
            scale = this.a.s0();
        } catch (RemoteException ex) {
            cm.b("", ex);
        }
        this.d = scale;
        int height = -1;
        int width = -1;
        try {
            width = this.a.getWidth();
        } catch (RemoteException ex) {
            cm.b("", ex);
        }
        this.e = width;
        try {
            height = this.a.getHeight();
        } catch (RemoteException ex) {
            cm.b("", ex);
        }
        this.f = height;
    }

    @Override
    public final Drawable a() {
        return this.b_4;
    }

    /**
     * Note the mapping: b() returns the height held in f, while e() returns the width held in e.
     */
    @Override
    public final int b() {
        return this.f;
    }

    @Override
    public final double c() {
        return this.d;
    }

    @Override
    public final Uri d() {
        return this.c;
    }

    @Override
    public final int e() {
        return this.e;
    }
}
