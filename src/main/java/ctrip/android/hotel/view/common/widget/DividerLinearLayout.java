package ctrip.android.hotel.view.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws a divider of a given size and color between its children.
 */
public class DividerLinearLayout extends LinearLayout {

    private final GradientDrawable divider = new GradientDrawable();

    public DividerLinearLayout(Context context) {
        super(context);
        // Dividers go only between children, never before the first or after the last.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    /** The divider's thickness in pixels. */
    public void setDividerSize(int size) {
        // LinearLayout uses the divider's intrinsic width when horizontal and its height when
        // vertical, so both are set.
        divider.setSize(size, size);
        setDividerDrawable(divider);
    }

    public void setDividerColor(int color) {
        divider.setColor(color);
        setDividerDrawable(divider);
    }
}
