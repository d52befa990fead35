package com.renrorio.www.zwtappnew.employer.adapters;

import android.view.View;

/**
 * Minimal adapter contract for a cyclic view: item count, view creation per index, and removal
 * when an item leaves.
 */
public abstract class CyclicAdapter {
    /**
     * Returns count of items to display
     */
    public abstract int getItemsCount();

    /**
     * Create view for item
     * @param position item index
     * @return item view
     */
    public abstract View createView(int position);

    /**
     * Removes view for item. Called when item is hiding
     * @param position item index
     * @param view item view
     */
    public abstract void removeView(int position, View view);
}
