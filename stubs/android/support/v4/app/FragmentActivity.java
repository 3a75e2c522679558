// Stand-in for the Android support library's FragmentActivity (not served by Maven Central).
// Glide 3 names it in its overloads and instanceof checks; the app's activities are not one.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
