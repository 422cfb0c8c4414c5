/*
 * A mutable one-value holder: a() reads, a(T) writes; starts null.
 */
package com.google.android.gms.internal.ads;

public final class ll<T> {

    private T a;

    public final T a() {
        return this.a;
    }

    public final void a(T t) {
        this.a = t;
    }
}
