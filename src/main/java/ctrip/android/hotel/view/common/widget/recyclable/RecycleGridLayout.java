/*
 * Keeps one child per adapter item, in adapter order. bindItems adds and removes children to match
 * the adapter's count, and it runs on setAdapter and on every change the adapter reports.
 * onMeasure and onLayout then split the width into columnCount equal cells; a row closes after
 * every columnCount-th child. Each child is forced to the exact cell width but keeps its own
 * height and sits at the top of its row.
 */
package ctrip.android.hotel.view.common.widget.recyclable;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A grid that shows all items of an android.widget.Adapter (for example a BaseAdapter) in rows of
 * columnCount equal cells; a row is as high as its highest item. When the adapter reports a
 * change (notifyDataSetChanged) the items are bound again, each reusing the view it had.
 */
public class RecycleGridLayout extends ViewGroup {

    private int columnCount = 1;
    private Adapter adapter;
    /**
     * Invalidation is handled like a change, so both cases rebind against the adapter's current
     * count.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindItems();
        }

        @Override
        public void onInvalidated() {
            bindItems();
        }
    };

    public RecycleGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The number of cells in a row; with no items (0) one column is kept. */
    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        // Unregistering keeps a change in the previous adapter from rebinding this grid with the
        // new one.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Clearing first means the new adapter is never handed a view made by the previous one as
        // convertView.
        removeAllViews();
        adapter.registerDataSetObserver(observer);
        bindItems();
    }

    private void bindItems() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child already at position i is offered back to getView; if the adapter returns
            // that same view, nothing is added or removed.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View item = adapter.getView(i, old, this);
            if (item != old) {
                if (old != null) {
                    // A different view replaces the old one at the same index, so the children
                    // keep the adapter's order.
                    removeViewAt(i);
                }
                addView(item, i);
            }
        }
        // Trailing children beyond the new count are dropped from the end. For example, going from
        // 5 items to 3 rebinds 0 to 2, then removes 4 and 3; a count of 0 removes every child.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the offered size whatever its mode, so the grid fills the width it is
        // given.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division leaves any remainder unused at the right: 301 px over 3 columns gives
        // cells of 100 px.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columnCount;
        int cellSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The height follows the child's own layout height against the grid's height spec; no
            // padding is passed, so a MATCH_PARENT child can be offered the full height.
            child.measure(cellSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row ends at its last column or at the last child, so a partial last row still adds
            // its height. For example, 7 children in 3 columns make rows of 3, 3 and 1.
            if (i % columnCount == columnCount - 1 || i == getChildCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / columnCount;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Column i % columnCount sets x; the child is placed at its measured width, which
            // onMeasure made equal to the cell width.
            int x = getPaddingLeft() + (i % columnCount) * cellWidth;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // Only full rows move y down; a partial last row needs no further step, since nothing
            // is placed after it.
            if (i % columnCount == columnCount - 1) {
                y += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
