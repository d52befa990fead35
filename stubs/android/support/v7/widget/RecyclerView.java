/*
 * Replacement for the support library's RecyclerView (not served): a LinearLayout that, once it
 * has both an adapter and a layout manager, creates and binds a view holder for every item (no
 * recycling, no scrolling of its own) and follows the adapter's change notifications.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    public static final int NO_POSITION = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private boolean mBinding;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        clearHolders();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        dataSetChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        if (layout != null) {
            setOrientation(layout.getOrientation() == LinearLayoutManager.HORIZONTAL ? HORIZONTAL : VERTICAL);
        }
        dataSetChanged();
    }

    /**
     * Ignored; changes show without the library's animations.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Brings the item's view on screen within the scrolling parents, if it is shown. */
    public void smoothScrollToPosition(int position) {
        if (position >= 0 && position < mHolders.size()) {
            View v = mHolders.get(position).itemView;
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()));
        }
    }

    private boolean canShow() {
        return mAdapter != null && mLayout != null;
    }

    private void clearHolders() {
        for (ViewHolder h : mHolders) {
            h.mPosition = NO_POSITION;
        }
        mHolders.clear();
        removeAllViews();
    }

    private ViewHolder create(int position) {
        int type = mAdapter.getItemViewType(position);
        ViewHolder holder = mAdapter.onCreateViewHolder(this, type);
        holder.mItemViewType = type;
        return holder;
    }

    private void bind(ViewHolder holder, int position) {
        holder.mPosition = position;
        mBinding = true;
        try {
            mAdapter.onBindViewHolder(holder, position);
        } finally {
            mBinding = false;
        }
    }

    /** Binds the holder at i again, first swapping in a new one if the item's view type changed. */
    private void rebind(int i) {
        ViewHolder holder = mHolders.get(i);
        if (holder.mItemViewType != mAdapter.getItemViewType(i)) {
            ViewHolder old = holder;
            holder = create(i);
            old.mPosition = NO_POSITION;
            removeView(old.itemView);
            mHolders.set(i, holder);
            addView(holder.itemView, i);
        }
        bind(holder, i);
    }

    /** Creates, adds and binds a holder for the item at i. */
    private void insert(int i) {
        ViewHolder holder = create(i);
        mHolders.add(i, holder);
        addView(holder.itemView, i);
        bind(holder, i);
    }

    /** Changes asked for while an item is being bound are applied right after, as layout does. */
    private boolean deferred(Runnable change) {
        // The library throws IllegalStateException here instead of posting the change.
        if (mBinding) {
            post(change);
            return true;
        }
        return false;
    }

    void dataSetChanged() {
        if (deferred(this::dataSetChanged)) {
            return;
        }
        if (!canShow()) {
            clearHolders();
            return;
        }
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            if (i < mHolders.size()) {
                rebind(i);
            } else {
                insert(i);
            }
        }
        while (mHolders.size() > count) {
            ViewHolder gone = mHolders.remove(mHolders.size() - 1);
            gone.mPosition = NO_POSITION;
            removeView(gone.itemView);
        }
    }

    void itemRangeChanged(int start, int count) {
        if (deferred(() -> itemRangeChanged(start, count))) {
            return;
        }
        if (!canShow()) {
            return;
        }
        for (int i = start; i < start + count && i < mHolders.size(); i++) {
            rebind(i);
        }
    }

    void itemRangeInserted(int start, int count) {
        if (deferred(() -> itemRangeInserted(start, count))) {
            return;
        }
        if (!canShow()) {
            return;
        }
        for (int i = start; i < start + count; i++) {
            insert(i);
        }
        renumber();
    }

    private void renumber() {
        for (int i = 0; i < mHolders.size(); i++) {
            mHolders.get(i).mPosition = i;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) mRecyclerView.dataSetChanged();
        }

        public final void notifyItemChanged(int position) {
            if (mRecyclerView != null) mRecyclerView.itemRangeChanged(position, 1);
        }

        public final void notifyItemInserted(int position) {
            if (mRecyclerView != null) mRecyclerView.itemRangeInserted(position, 1);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    /** How the items are arranged; LinearLayoutManager is the one the app uses. */
    public abstract static class LayoutManager {
        abstract int getOrientation();
    }

    /** Animates item changes; this RecyclerView applies changes at once. */
    public abstract static class ItemAnimator {
    }

    /** A pool of holders shared between lists; this RecyclerView does not recycle. */
    public static class RecycledViewPool {
    }
}
