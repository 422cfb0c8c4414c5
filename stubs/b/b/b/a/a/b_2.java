/* Stand-in for a Google Play services type (play-services, not on Maven Central) used by the com.google.android.gms files of the first commit: only the members they call. */
package b.b.b.a.a;

/** ObjectWrapper. */
public class b_2 implements a_2 {
    private final Object object;

    public b_2(Object object) {
        this.object = object;
    }

    /** unwrap(wrapper) */
    public static Object O(a_2 wrapper) {
        return ((b_2) wrapper).object;
    }
}
