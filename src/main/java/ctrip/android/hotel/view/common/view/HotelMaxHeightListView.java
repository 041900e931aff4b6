/*
 * Caps the height the parent offers before ListView measures, so the list is as tall as its rows
 * until it reaches maxHeight and then keeps that height.
 */
package ctrip.android.hotel.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that grows with its rows up to a maximum height (the layout's android:maxHeight)
 * and scrolls beyond it.
 */
public class HotelMaxHeightListView extends ListView {

    /**
     * Default when the layout gives no maxHeight; MeasureSpec keeps the size in its low 30 bits,
     * and 536870911 fits there.
     */
    private int maxHeight = Integer.MAX_VALUE >> 2;

    public HotelMaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        maxHeight = a.getDimensionPixelSize(0, maxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED, as inside a ScrollView, offers no limit, so maxHeight is used. Passing
        // AT_MOST on every path lets the list stay shorter than the cap.
        if (mode == MeasureSpec.UNSPECIFIED || height > maxHeight) {
            height = maxHeight;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }
}
