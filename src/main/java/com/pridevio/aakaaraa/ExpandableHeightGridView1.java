package com.pridevio.aakaaraa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * While expanded (the default), the grid measures to the height of all its rows, so a scrolling
 * parent can hold it without a nested scroll.
 */
public class ExpandableHeightGridView1 extends GridView {

    boolean expanded = true;
    public ExpandableHeightGridView1(Context context) {
        super(context);
    }
    public ExpandableHeightGridView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ExpandableHeightGridView1(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }
    public boolean isExpanded() {
        return expanded;
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            // But do not use the highest 2 bits of this integer; those are
            // reserved for the MeasureSpec mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // The AT_MOST bound is Integer.MAX_VALUE >> 2 = 536870911, which fits the 30 size
            // bits, so the grid reports its full content height.
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Keeps the full height in the layout params. This requires that the grid has already
            // been given params by its parent.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
