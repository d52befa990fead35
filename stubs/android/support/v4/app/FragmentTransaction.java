/* Replacement for the support library's FragmentTransaction (not served): its steps run on commit, at once or, when committed while another transaction runs, right after it; addToBackStack lets popBackStack undo them. */
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    public static final int TRANSIT_FRAGMENT_FADE = 4099;

    static final int ADD = 1, REPLACE = 2, REMOVE = 3;

    /** One step: what it does, and the fragments a replace or remove took away (to undo it). */
    static final class Op {
        final int cmd;
        final int containerId;
        final Fragment fragment;
        final String tag;
        final List<Fragment> removed = new ArrayList<>();

        Op(int cmd, int containerId, Fragment fragment, String tag) {
            this.cmd = cmd;
            this.containerId = containerId;
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    private final FragmentManager mManager;
    final List<Op> mOps = new ArrayList<>();
    boolean mAddToBackStack;
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        mOps.add(new Op(ADD, 0, fragment, tag));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mOps.add(new Op(REPLACE, containerViewId, fragment, null));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(REMOVE, 0, fragment, null));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /**
     * The transit is ignored; the library animates the change.
     */
    public FragmentTransaction setTransition(int transit) {
        return this;
    }

    public int commit() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        mManager.enqueue(this);
        // Always 0; the library gives the back stack id, or a negative number without one.
        return 0;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
