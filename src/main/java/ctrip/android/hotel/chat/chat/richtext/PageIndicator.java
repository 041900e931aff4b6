/*
 * Draws a row of page dots: one drawable repeated pageCount times with space pixels between, plus
 * a flow drawable that slides along the row as a ViewPager scrolls. onMeasure sizes the view to
 * the row and to the taller of the two drawables. It also records extraWidth, how much wider the
 * flow drawable is than a dot, and onDraw shifts the dots by half of that. As an
 * OnPageChangeListener, onPageScrolled turns the pager position and fraction into scrollOffset and
 * redraws. onMeasure reads the flow drawable whenever a dot drawable is set, so both must be set
 * together.
 */
package ctrip.android.hotel.chat.chat.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hotfix.patchdispatcher.ASMUtils;

public class PageIndicator extends View implements ViewPager.OnPageChangeListener {
    Drawable drawable;
    Drawable flowDrawable;
    int space;
    private int pageCount;
    /**
     * Horizontal pixel position of the flow drawable, updated by onPageScrolled.
     */
    private int scrollOffset;
    /**
     * Extra width of the flow drawable beyond one dot, or 0 when it is not wider. It is used to
     * centre the dots under it.
     */
    private int extraWidth;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 1) != null) {
            ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 1).accessFunc(1, new Object[]{widthMeasureSpec, heightMeasureSpec}, this);
        } else {
            // Gives the size from the specs, which is kept only when no dot drawable is set.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Drawable indicator = getDrawable();
            if (indicator != null) {
                int width = indicator.getIntrinsicWidth();
                int height = indicator.getIntrinsicHeight();

                int flowWidth = flowDrawable.getIntrinsicWidth();
                int flowHeight = flowDrawable.getIntrinsicHeight();
                extraWidth = 0;
                if (flowWidth > width) {
                    extraWidth = flowWidth - width;
                }

                // For example, 10 px dots, 5 pages, 8 px space and a 30 px flow drawable give
                // extraWidth 20 and a total width of 50 + 32 + 20 = 102.
                int wholeWidth = width * pageCount + (pageCount - 1) * space + extraWidth;
                int wholeHeight = Math.max(height, flowHeight);

                setMeasuredDimension(MeasureSpec.makeMeasureSpec(wholeWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(wholeHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    public void setPageCount(int count) {
        if (ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 2) != null) {
            ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 2).accessFunc(2, new Object[]{count}, this);
        } else {
            // The measured width depends on the page count, hence the layout request.
            pageCount = count;
            requestLayout();
        }
    }

    public void setDrawable(Drawable drawable) {
        if (ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 3) != null) {
            ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 3).accessFunc(3, new Object[]{drawable}, this);
        } else {
            // The drawable must be non-null. Its bounds are fixed at its intrinsic size from the
            // origin, so onDraw places it only by translating the canvas.
            this.drawable = drawable;
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            requestLayout();
        }
    }

    public Drawable getDrawable() {
        if (ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 4) != null) {
            return (Drawable) ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 4).accessFunc(4, new Object[0], this);
        }
        return drawable;
    }

    public void setFlowDrawable(Drawable flowDrawable) {
        if (ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 5) != null) {
            ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 5).accessFunc(5, new Object[]{flowDrawable}, this);
        } else {
            this.flowDrawable = flowDrawable;
            this.flowDrawable.setBounds(0, 0, flowDrawable.getIntrinsicWidth(), flowDrawable.getIntrinsicHeight());
            requestLayout();
        }
    }

    public void setSpace(int space) {
        if (ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 6) != null) {
            ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 6).accessFunc(6, new Object[]{space}, this);
        } else {
            // The gap between dots changes both the measured width and the flow step in
            // onPageScrolled.
            this.space = space;
            requestLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 7) != null) {
            ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 7).accessFunc(7, new Object[]{canvas}, this);
            return;
        }
        super.onDraw(canvas);

        Drawable indicator = getDrawable();
        if (indicator != null) {
            canvas.save();
            // Centres the dots under the flow drawable's extra width. For example, extraWidth 20
            // starts the first dot at x = 10; an odd value is truncated by integer division.
            canvas.translate(extraWidth / 2, 0);
            for (int index = 0; index < pageCount; ++index) {
                if (index > 0) {
                    // Each later dot moves right by one dot width plus space. With 10 px dots and
                    // 8 px space, dots start at 10, 28, 46 and so on.
                    canvas.translate(indicator.getIntrinsicWidth(), 0);
                    canvas.translate(space, 0);
                }
                indicator.draw(canvas);
            }
            // Restores the canvas so the flow drawable is positioned from the left edge, not from
            // the last dot.
            canvas.restore();
            if (flowDrawable != null) {
                canvas.save();
                canvas.translate(scrollOffset, 0);
                flowDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 8) != null) {
            ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 8).accessFunc(8, new Object[]{position, positionOffset, positionOffsetPixels}, this);
        } else {
            Log.d("12345", "position:" + position + ",positionOffset:" + positionOffset);
            // The dot drawable must be set here. For example, with 10 px dots, 8 px space,
            // position 2 and offset 0.5, left = 18×2 + 18×0.5 = 45.
            int indicatorWidth = getDrawable().getIntrinsicWidth();
            float left = (indicatorWidth + space) * position;
            left += (indicatorWidth + space) * positionOffset;
            // Truncates to whole pixels before the redraw picks it up.
            scrollOffset = (int) left;
            invalidate();
        }
    }

    /**
     * Without a handler this does nothing; the indicator tracks the page only through
     * onPageScrolled.
     */
    public void onPageSelected(int position) {
        if (ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 9) != null) {
            ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 9).accessFunc(9, new Object[]{position}, this);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 10) != null) {
            ASMUtils.getInterface("33070b30635afef8c100effecb74199c", 10).accessFunc(10, new Object[]{state}, this);
        }
    }
}
