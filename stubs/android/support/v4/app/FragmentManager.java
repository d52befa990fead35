/* Replacement for the support library's FragmentManager (not served): adds, replaces and removes fragments, keeps a back stack of transactions to undo, and moves fragments through the activity's lifecycle. */
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class FragmentManager {
    static final int CREATED = 1, STARTED = 2, RESUMED = 3;

    private final FragmentActivity mActivity;
    private final List<Fragment> mAdded = new ArrayList<>();
    private final Deque<FragmentTransaction> mPending = new ArrayDeque<>();
    private final List<FragmentTransaction> mBackStack = new ArrayList<>();
    private boolean mExecuting;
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

    /** Undoes the last transaction put on the back stack (after any that are still running). */
    public void popBackStack() {
        // In this stub the pop runs at once, even inside a running transaction, while the support
        // library schedules it for later.
        popBackStackImmediate();
    }

    public boolean popBackStackImmediate() {
        if (mBackStack.isEmpty()) {
            return false;
        }
        FragmentTransaction t = mBackStack.remove(mBackStack.size() - 1);
        for (int i = t.mOps.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = t.mOps.get(i);
            if (op.cmd != FragmentTransaction.REMOVE) {
                remove(op.fragment);
            }
            for (Fragment f : op.removed) {
                add(f.mContainerId, f, f.mTag);
            }
        }
        return true;
    }

    /**
     * Runs a committed transaction now; one committed while another runs (say from a fragment's
     * onCreateView) runs right after that one, when the views it needs are in place.
     */
    void enqueue(FragmentTransaction t) {
        // In this stub commit runs the transaction synchronously unless another is running, while
        // the support library only schedules it on the main thread for later.
        mPending.add(t);
        if (mExecuting) {
            return;
        }
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                execute(mPending.poll());
            }
        } finally {
            mExecuting = false;
        }
    }

    private void execute(FragmentTransaction t) {
        for (FragmentTransaction.Op op : t.mOps) {
            if (op.cmd == FragmentTransaction.ADD) {
                add(op.containerId, op.fragment, op.tag);
            } else if (op.cmd == FragmentTransaction.REPLACE) {
                for (Fragment old : new ArrayList<>(mAdded)) {
                    if (old.mContainerId == op.containerId && old != op.fragment) {
                        op.removed.add(old);
                        remove(old);
                    }
                }
                add(op.containerId, op.fragment, op.tag);
            } else if (remove(op.fragment)) {
                op.removed.add(op.fragment);
            }
        }
        if (t.mAddToBackStack) {
            mBackStack.add(t);
        }
    }

    void add(int containerId, Fragment f, String tag) {
        if (mAdded.contains(f)) {
            return;
        }
        f.mActivity = mActivity;
        f.mContainerId = containerId;
        f.mTag = tag;
        mAdded.add(f);
        f.onAttach((android.app.Activity) mActivity);
        f.onCreate(null);
        if (containerId != 0) {
            // In this stub a container id with no matching view fails with a NullPointerException,
            // while the support library throws IllegalArgumentException naming the id.
            ViewGroup container = (ViewGroup) mActivity.findViewById(containerId);
            f.mView = f.onCreateView(LayoutInflater.from(mActivity), container, null);
            if (f.mView != null) {
                container.addView(f.mView);
            }
        }
        f.onActivityCreated(null);
        f.mState = CREATED;
        moveTo(f, mState);
    }

    /** Takes f out and through its teardown; false if it was not added. */
    boolean remove(Fragment f) {
        if (!mAdded.remove(f)) {
            return false;
        }
        moveTo(f, CREATED);
        if (f.mView != null) {
            ((ViewGroup) f.mView.getParent()).removeView(f.mView);
            f.mView = null;
        }
        f.onDestroy();
        f.onDetach();
        f.mActivity = null;
        f.mState = 0;
        return true;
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
        // Leaving the resumed state calls no onPause in this stub, unlike the support library.
        while (f.mState > state && f.mState > CREATED) {
            if (f.mState == STARTED) f.onStop();
            f.mState--;
        }
    }
}
