package com.renrorio.www.zwtappnew.employer.model;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renrorio.www.zwtappnew.employer.adapters.CyclicAdapter;

import java.util.ArrayList;

/**
 * Shows one item of a CyclicAdapter at a time and keeps the items beside it created (the last and
 * the first item are neighbours), so that swiping goes round. A horizontal fling moves to the next
 * or previous item; it and setCurrentPosition tell the position listeners.
 */
public class CyclicView extends FrameLayout {

    public interface OnPositionChangeListener {
        void onPositionChange(int position);
    }

    private CyclicAdapter adapter;
    private int currentPosition = 0;
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final ArrayList<OnPositionChangeListener> listeners = new ArrayList<>();
    private final GestureDetector gestureDetector;

    public CyclicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings that are more vertical than horizontal are ignored. With no items the
                // modulo below would divide by zero.
                if (adapter == null || adapter.getItemsCount() == 0 || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                int count = adapter.getItemsCount();
                // A fling to the left (negative velocityX) moves to the next item, a fling to the
                // right to the previous one. Adding count - 1 instead of subtracting 1 keeps the
                // result non-negative. For example, with 5 items, previous of 0 is (0 + 4) % 5 =
                // 4.
                setCurrentPosition((currentPosition + (velocityX < 0 ? 1 : count - 1)) % count);
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event reaches the detector before the children see it, so a fling is noticed even
        // when a child consumes the touch. The detector's result never stops dispatch.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void setAdapter(CyclicAdapter adapter) {
        // Drops the old adapter's views and the cache first, so the new adapter's positions never
        // map to old views.
        removeAllViews();
        this.adapter = adapter;
        showItems();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        // Callers pass a position in 0..count-1. The value is stored as given.
        currentPosition = position;
        showItems();
        // Iterates over a copy so a listener can add listeners or clear them inside the callback
        // without a ConcurrentModificationException.
        for (OnPositionChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPositionChange(currentPosition);
        }
    }

    public void addOnPositionChangeListener(OnPositionChangeListener listener) {
        listeners.add(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Keeps the cache in step with the children, so it never holds a view that has been
        // removed.
        itemViews.clear();
    }

    /** Creates the current item and its neighbours once, shows the current one, and lets go of the others. */
    private void showItems() {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        int next = (currentPosition + 1) % count;
        int previous = (currentPosition + count - 1) % count;
        // Walks backwards because removeAt shifts the later entries down.
        for (int i = itemViews.size() - 1; i >= 0; i--) {
            int position = itemViews.keyAt(i);
            if (position != currentPosition && position != next && position != previous) {
                adapter.removeView(position, itemViews.valueAt(i));
                itemViews.removeAt(i);
            }
        }
        // With one item, next and previous are both the current one. With two items, next and
        // previous are the same other item. The null check creates each view only once.
        for (int position : new int[]{currentPosition, next, previous}) {
            View view = itemViews.get(position);
            if (view == null) {
                view = adapter.createView(position);
                itemViews.put(position, view);
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            view.setVisibility(position == currentPosition ? VISIBLE : GONE);
        }
    }
}
