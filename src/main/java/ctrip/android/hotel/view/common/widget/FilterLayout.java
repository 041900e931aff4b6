/*
 * Places tags in reading order. onMeasure runs the row-breaking rule to find the height, and
 * onLayout runs the same rule again to position each child. The two passes must stay in step, or
 * the children will not fit the measured height. GONE children take no space and get no gap in
 * either pass.
 */
package ctrip.android.hotel.view.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tags) out left to right and starts a new row when the next one does not
 * fit, with a gap between tags and between rows.
 */
public class FilterLayout extends ViewGroup {

    private final int gap;

    public FilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width means no row limit, so all tags go on one row; subtracting the
        // padding from Integer.MAX_VALUE cannot overflow.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int innerWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowsHeight = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test makes a tag wider than the row start a row of its own instead of
            // leaving an empty row. For example, with innerWidth 300, gap 10 and tags 120, 120 and
            // 80 wide, x becomes 130 and then 260, and 260 + 80 > 300 moves the third tag to row
            // two.
            if (x > 0 && x + w > innerWidth) {
                rowsHeight += rowHeight + gap;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            // usedWidth is taken before the gap is added, so the trailing gap of a row never
            // counts toward the measured width.
            usedWidth = Math.max(usedWidth, x);
            x += gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // rowsHeight already includes one gap per finished row; the last row's height is added
        // here without a gap.
        int height = rowsHeight + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row limit comes from the width actually given; rows match the measured height when
        // that width equals the one onMeasure was offered.
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > innerWidth) {
                y += rowHeight + gap;
                x = 0;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
