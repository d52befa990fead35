/* Replacement for the support library's LinearLayoutManager (not served): tells its RecyclerView to stack items vertically or horizontally. */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mOrientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored; the library reverses the item order.
        mOrientation = orientation;
    }

    @Override
    public int getOrientation() {
        return mOrientation;
    }
}
