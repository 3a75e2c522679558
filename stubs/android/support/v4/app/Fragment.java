// Stand-in for the Android support library's Fragment (not served by Maven Central). Glide 3 names
// it in its overloads and instanceof checks; the app hands Glide no support fragment.
package android.support.v4.app;

public class Fragment {
}
