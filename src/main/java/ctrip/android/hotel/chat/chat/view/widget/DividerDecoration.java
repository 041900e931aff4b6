/*
 * Draws filled divider bars in the paint's colour between the attached children of a RecyclerView:
 * vertical bars for a horizontal layout, horizontal bars for a vertical one. Call setSpacing and
 * setDividerColor before drawing. On every draw pass each child's right or bottom margin is also
 * set to the spacing, which makes room for its bar.
 */
package ctrip.android.hotel.chat.chat.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Bar thickness and child margin in pixels. The default of 0 gives empty bars.
     */
    private int spacing;
    private Paint paint;
    /**
     * Any value other than the two LinearLayoutManager constants makes onDraw draw nothing.
     */
    private int orientation;

    public DividerDecoration(int orientation) {
        this.orientation = orientation;
        paint = new Paint();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
    public void setDividerColor(int color){
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // 0: 子项横向排列，画竖线；1: 子项纵向排列，画横线
        if (orientation == LinearLayoutManager.HORIZONTAL) {

            drawVertical(c, parent);

        } else if (orientation == LinearLayoutManager.VERTICAL){

            drawHorizontal(c,parent);

        }

    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Each bar spans the parent's full height inside its padding.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childSize = parent.getChildCount();
        for (int i = 0; i< childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Setting the margin while drawing only moves children after a later layout pass.
            layoutParams.rightMargin = spacing;
            child.setLayoutParams(layoutParams);

            int left = child.getRight();
            // For example, a child whose right edge is at 300 with spacing 8 gets a bar from x 300
            // to 308.
            int right = child.getRight() + spacing;

            // The last attached child gets a zero-width bar, so nothing is painted after it.
            if (i == childSize - 1 ) {
                right = left;
            }

            c.drawRect(left,top,right,bottom,paint);
        }

    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childSize = parent.getChildCount();
        for (int i = 0; i< childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            layoutParams.bottomMargin = spacing;
            child.setLayoutParams(layoutParams);

            int top = child.getBottom();
            int bottom = child.getBottom() + spacing;

            if (i == childSize - 1 ) {
                // As in drawVertical, the last child's bar has zero height.
                bottom = top;
            }

            c.drawRect(left,top,right,bottom,paint);
        }

    }
}
