/* Replacement for the support library's DefaultItemAnimator (not served): the RecyclerView replacement applies item changes at once. */
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
