/* Replacement for the support library's ActionBar (not served): hands on to the activity's framework action bar, if its theme has one. */
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {
    private final Activity mActivity;

    ActionBar(Activity activity) {
        mActivity = activity;
    }

    public void hide() {
        android.app.ActionBar bar = mActivity.getActionBar();
        if (bar != null) bar.hide();
    }
}
