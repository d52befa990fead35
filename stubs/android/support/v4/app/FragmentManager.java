/* Replacement for the support library's FragmentManager (not served): adds, replaces and removes fragments at once and moves them through the activity's lifecycle. */
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    static final int CREATED = 1, STARTED = 2, RESUMED = 3;

    private final FragmentActivity mActivity;
    private final List<Fragment> mAdded = new ArrayList<>();
    private int mState;

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : mAdded) {
            if (tag != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (Fragment f : mAdded) {
            if (f.mContainerId == id) {
                return f;
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    void add(int containerId, Fragment f, String tag) {
        f.mActivity = mActivity;
        f.mContainerId = containerId;
        f.mTag = tag;
        mAdded.add(f);
        f.onAttach((android.content.Context) mActivity);
        f.onAttach((android.app.Activity) mActivity);
        f.onCreate(null);
        if (containerId != 0) {
            ViewGroup container = (ViewGroup) mActivity.findViewById(containerId);
            f.mView = f.onCreateView(LayoutInflater.from(mActivity), container, null);
            if (f.mView != null) {
                container.addView(f.mView);
                f.onViewCreated(f.mView, null);
            }
        }
        f.onActivityCreated(null);
        f.mState = CREATED;
        moveTo(f, mState);
    }

    void remove(Fragment f) {
        if (!mAdded.remove(f)) {
            return;
        }
        moveTo(f, CREATED);
        if (f.mView != null) {
            f.onDestroyView();
            ((ViewGroup) f.mView.getParent()).removeView(f.mView);
            f.mView = null;
        }
        f.onDestroy();
        f.onDetach();
        f.mActivity = null;
        f.mState = 0;
    }

    void replace(int containerId, Fragment f, String tag) {
        for (Fragment old : new ArrayList<>(mAdded)) {
            if (old.mContainerId == containerId) {
                remove(old);
            }
        }
        add(containerId, f, tag);
    }

    void dispatch(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveTo(f, state);
        }
    }

    void dispatchDestroy() {
        for (Fragment f : new ArrayList<>(mAdded)) {
            remove(f);
        }
    }

    void dispatchLowMemory() {
        for (Fragment f : mAdded) {
            f.onLowMemory();
        }
    }

    private static void moveTo(Fragment f, int state) {
        while (f.mState < state) {
            f.mState++;
            if (f.mState == STARTED) f.onStart();
            if (f.mState == RESUMED) f.onResume();
        }
        while (f.mState > state && f.mState > CREATED) {
            if (f.mState == RESUMED) f.onPause();
            if (f.mState == STARTED) f.onStop();
            f.mState--;
        }
    }
}
