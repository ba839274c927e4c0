// Stand-in for AndroidX AppCompat's activity (served only as an AAR): the framework's Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends plain Activity, not FragmentActivity as AppCompat does.
 */
public class AppCompatActivity extends Activity {
}
