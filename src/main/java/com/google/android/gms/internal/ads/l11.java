/*
 * Supplies the string from the g11 source's g(), passing it through qt1.a with a non-null message
 * before returning it.
 */
package com.google.android.gms.internal.ads;

public final class l11 implements lt1 {

    private final g11 a;

    public l11(g11 source) {
        this.a = source;
    }

    @Override
    public final Object get() {
        String value = this.a.g();
        qt1.a(value, "Cannot return null from a non-@Nullable @Provides method");
        return value;
    }
}
