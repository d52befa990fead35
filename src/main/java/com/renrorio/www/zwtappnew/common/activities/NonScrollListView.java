/*
 * ListView that sizes itself to the full height of all its rows, so it never scrolls by itself.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every row is laid out and the list never scrolls itself
        int heighSize = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 is 536870911, which fits in the 30 size bits a MeasureSpec keeps below
        // its two mode bits. Under AT_MOST this lets the list report the height of every row.
        super.onMeasure(widthMeasureSpec, heighSize);
        ViewGroup.LayoutParams lay = getLayoutParams();
        // Stores the measured height in the layout params so the parent lays the list out at that
        // full height.
        lay.height = getMeasuredHeight();

    }

}
