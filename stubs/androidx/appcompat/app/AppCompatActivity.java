// Stand-in for androidx.appcompat's AppCompatActivity: only the members this app calls.
// The platform Activity and its action bar do the work.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        // Creates a new wrapper on every call, unlike AppCompat, which returns the same bar each
        // time.
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }
}
