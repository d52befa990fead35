/* Replacement for the support library's Fragment (not served): a small working fragment that its FragmentManager drives. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity mActivity;
    FragmentManager mChildFragmentManager;
    String mTag;
    int mContainerId;
    View mView;
    int mState;
    private Bundle mArguments;

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public final Resources getResources() {
        return mActivity.getResources();
    }

    public final boolean isAdded() {
        return mActivity != null;
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentManager getFragmentManager() {
        return mActivity == null ? null : mActivity.getSupportFragmentManager();
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            // In this stub child fragments get a manager on the activity that no lifecycle
            // dispatch reaches, so they never start, unlike the support library, where they follow
            // the parent fragment.
            mChildFragmentManager = new FragmentManager(mActivity);
        }
        return mChildFragmentManager;
    }

    public final Fragment getParentFragment() {
        // Null here even for a child fragment, unlike the support library.
        return null;
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }
}
