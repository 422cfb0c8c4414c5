/*
 * Provides the string from an m00 module's c(). get() delegates to the static b, which passes the
 * value to qt1.a before returning it; a() builds instances.
 */
package com.google.android.gms.internal.ads;

public final class o00 implements lt1 {

    private final m00 a;

    private o00(m00 module) {
        this.a = module;
    }

    public static o00 a(m00 module) {
        return new o00(module);
    }

    public static String b(m00 module) {
        String value = module.c();
        qt1.a(value, "Cannot return null from a non-@Nullable @Provides method");
        return value;
    }

    @Override
    public final Object get() {
        return b(this.a);
    }
}
