/* Stand-in for a Google Play services type (play-services, not on Maven Central) used by the com.google.android.gms files of the first commit: only the members they call. */
package b.b.b.a.a;

/** IObjectWrapper. */
public interface a_2 {
}
