/* Replacement for the support library's SnapHelper (not served): the app only declares a field of this type. */
package android.support.v7.widget;

/**
 * Empty here; the support library's class extends RecyclerView.OnFlingListener.
 */
public abstract class SnapHelper {
}
