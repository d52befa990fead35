/* Replacement for the support library's AppCompatActivity (not served): a FragmentActivity whose support action bar wraps the framework one. */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mActionBar;

    /** Never null: it acts on the window's action bar when the theme gives one. */
    public ActionBar getSupportActionBar() {
        if (mActionBar == null) {
            mActionBar = new ActionBar(this);
        }
        return mActionBar;
    }
}
