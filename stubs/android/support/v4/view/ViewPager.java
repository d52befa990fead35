/*
 * Replacement for the support library's ViewPager (not served): keeps the current page and its
 * neighbours instantiated from its PagerAdapter and lays the pages side by side, the current one
 * in view. Pages change through setCurrentItem (no swiping).
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    private PagerAdapter mAdapter;
    private int mCurItem;
    private final List<Object[]> mItems = new ArrayList<>(); // {object, position}
    private OnPageChangeListener mOnPageChangeListener;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (Object[] item : mItems) {
                mAdapter.destroyItem(this, (Integer) item[1], item[0]);
            }
            mItems.clear();
            mAdapter.mViewPager = null;
        }
        mAdapter = adapter;
        mCurItem = 0;
        if (adapter != null) {
            adapter.mViewPager = this;
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * In this stub the page switches at once, while the support library scrolls smoothly to the
     * new page once laid out.
     */
    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        if (changed && mOnPageChangeListener != null) {
            // In this stub only onPageSelected is ever called; the support library also sends
            // onPageScrolled and onPageScrollStateChanged.
            mOnPageChangeListener.onPageSelected(item);
        }
    }

    /** @deprecated as in the support library; kept because the app calls it. */
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    void dataSetChanged() {
        // In this stub pages already instantiated keep their objects, because nothing asks the
        // adapter for item positions, unlike the support library, where getItemPosition can have
        // them destroyed and recreated.
        mCurItem = Math.max(0, Math.min(mCurItem, mAdapter.getCount() - 1));
        populate();
    }

    /** Keeps the pages next to the current one instantiated and the others destroyed. */
    private void populate() {
        int count = mAdapter.getCount();
        int first = Math.max(0, mCurItem - 1);
        int last = Math.min(count - 1, mCurItem + 1);
        for (Object[] item : new ArrayList<>(mItems)) {
            int pos = (Integer) item[1];
            if (pos < first || pos > last) {
                mItems.remove(item);
                mAdapter.destroyItem(this, pos, item[0]);
            }
        }
        for (int pos = first; pos <= last; pos++) {
            if (itemAt(pos) == null) {
                mItems.add(new Object[] {mAdapter.instantiateItem(this, pos), pos});
            }
        }
        requestLayout();
        invalidate();
    }

    private Object[] itemAt(int position) {
        for (Object[] item : mItems) {
            if ((Integer) item[1] == position) return item;
        }
        return null;
    }

    private Object[] itemForView(View child) {
        for (Object[] item : mItems) {
            if (mAdapter.isViewFromObject(child, item[0])) return item;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object[] item = mAdapter == null ? null : itemForView(child);
            int offset = item == null ? width * 2 : ((Integer) item[1] - mCurItem) * width;
            int left = getPaddingLeft() + offset;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
