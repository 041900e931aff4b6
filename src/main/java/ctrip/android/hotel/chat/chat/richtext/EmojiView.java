/*
 * Lays out adapter items in a fixed, non-scrolling grid of lines by columns (4 by 6 unless
 * changed). Each cell is an equal integer share of the measured width and height, and an optional
 * delete view covers the bottom-right cell. On each layout pass, the current children other than
 * the delete view go into a ViewRecycler and are detached. Views are then pulled back through
 * obtainView, which hands the adapter a parked view as convertView. onMeasure also sends items
 * through obtainView so each is measured at the exact cell size. Most methods first offer the call
 * to an ASMUtils handler and run their own body only when none is returned.
 */
package ctrip.android.hotel.chat.chat.richtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.hotfix.patchdispatcher.ASMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EmojiView extends AdapterView {
    /**
     * Both lines and columns must be positive, since onMeasure and onLayout divide the measured
     * size by them.
     */
    private int lines = 4;
    private int columns = 6;
    private View deleteView;
    private Adapter adapter;
    /**
     * Offsets both the positions recorded for parked children and the positions requested from the
     * adapter. Nothing shown assigns it, so the grid starts at adapter position 0.
     */
    private int firstPosition = 0;
    private ViewRecycler recycler = new ViewRecycler();

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLines() {
        if (ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 1) != null) {
            return (int) ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 1).accessFunc(1, new Object[0], this);
        }
        return lines;
    }

    public void setLines(int lines) {
        if (ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 2) != null) {
            ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 2).accessFunc(2, new Object[]{lines}, this);
        } else {
            this.lines = lines;
            requestLayout();
        }
    }

    public int getColumns() {
        if (ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 3) != null) {
            return (int) ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 3).accessFunc(3, new Object[0], this);
        }
        return columns;
    }

    public void setColumns(int columns) {
        if (ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 4) != null) {
            ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 4).accessFunc(4, new Object[]{columns}, this);
        } else {
            this.columns = columns;
            requestLayout();
        }
    }

    /**
     * Returns the smaller of grid capacity and item count. For example, 4×6 = 24 cells with 30
     * items gives 24, and with 10 items gives 10. It needs a non-null adapter.
     */
    private int getMaxChildCount() {
        if (ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 5) != null) {
            return (int) ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 5).accessFunc(5, new Object[0], this);
        }
        return Math.min(lines * columns, getAdapter().getCount());
    }

    /**
     * Requests no layout, so the view first appears on the next layout pass.
     */
    public void setDeleteView(View deleteView) {
        if (ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 6) != null) {
            ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 6).accessFunc(6, new Object[]{deleteView}, this);
        } else {
            this.deleteView = deleteView;
        }
    }

    @Override
    public Adapter getAdapter() {
        if (ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 7) != null) {
            return (Adapter) ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 7).accessFunc(7, new Object[0], this);
        }
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 8) != null) {
            ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 8).accessFunc(8, new Object[]{adapter}, this);
        } else {
            this.adapter = adapter;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 9) != null) {
            ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 9).accessFunc(9, new Object[]{widthMeasureSpec, heightMeasureSpec}, this);
        } else {
            // Lets the parent's specs fix this view's own size first. Cell sizes are then derived
            // from that measured size, and children never change it.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (adapter == null) return;
            int parentWidth = getMeasuredWidth();
            int parentHeight = getMeasuredHeight();
            // Uses integer division. For example, 1000 px over 6 columns gives 166 px cells,
            // leaving 4 px unused at the right edge.
            int childWidth = parentWidth / columns;
            int childHeight = parentHeight / lines;
            int childCount = getMaxChildCount();
            int itemCount = adapter.getCount();
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            // Measures each item that will be shown at exactly one cell's size, so onLayout can
            // usually skip re-measuring.
            for (int index = firstPosition; index < childCount && index < itemCount; index++) {
                View convertView = obtainView(index);
                convertView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }

            // The delete view is measured only when it asks for it; otherwise its earlier
            // measurement is reused.
            if (deleteView != null && deleteView.isLayoutRequested()) {
                deleteView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    /**
     * The adapter must be non-null. The recycler may return null, in which case the adapter builds
     * a fresh view.
     */
    protected View obtainView(int position) {
        if (ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 10) != null) {
            return (View) ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 10).accessFunc(10, new Object[]{position}, this);
        }
        View convertView = recycler.getScrapView(position);
        return adapter.getView(position, convertView, this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 11) != null) {
            ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 11).accessFunc(11, new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), l, t, r, b}, this);
        } else {
            // Parks every current child with its adapter position so the next obtainView calls can
            // reuse them. The delete view is skipped because it is re-added separately at the end.
            if (adapter == null) return;
            int count = getChildCount();
            for (int index = 0; index < count; index++) {
                View child = getChildAt(index);
                if (child == deleteView) continue;
                recycler.addScrapView(firstPosition + index, child);
            }

            // Children are detached rather than removed, so they can be re-attached below with
            // addViewInLayout without starting another layout request.
            detachAllViewsFromParent();
            int width = r - l;
            int height = b - t;
            int childWidth = getMeasuredWidth() / columns;
            int childHeight = getMeasuredHeight() / lines;
            int column = 0;
            int line = 0;

            int index = 0;
            while (width > 0 && height > 0 && column < columns && line < lines && index < getAdapter().getCount()) {
                int startLeft = column * childWidth;
                int endLeft = (column + 1) * childWidth;
                int startTop = line * childHeight;
                int endTop = (line + 1) * childHeight;

                View convertView = obtainView(firstPosition + index);
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                // addViewInLayout needs non-null params; wrap_content is only a placeholder,
                // because the child's size comes from the exact specs below.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                addViewInLayout(convertView, index, params);

                // Re-measures only children that ask for it, such as fresh views not measured in
                // onMeasure.
                if (convertView.isLayoutRequested()) {
                    int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
                    convertView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                }

                convertView.layout(startLeft, startTop, endLeft, endTop);

                index++;
                column++;
                // Wraps to the next line after the last column.
                if (column >= columns) {
                    column = 0;
                    line++;
                }
            }

            // the delete view always sits in the bottom-right cell
            if (deleteView != null) {
                ViewGroup.LayoutParams params = deleteView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // Added after all items, so it is drawn over any item laid out in the same cell.
                // With 24 items in a 4×6 grid, for example, item 23 sits under it.
                addViewInLayout(deleteView, getChildCount(), params);

                // With 6 columns of 180 px, for example, the delete view spans x 900..1080.
                int startLeft = (columns - 1) * childWidth;
                int startTop = (lines - 1) * childHeight;
                int endLeft = columns * childWidth;
                int endTop = lines * childHeight;
                deleteView.layout(startLeft, startTop, endLeft, endTop);
            }
        }
    }

    @Override
    public View getSelectedView() {
        if (ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 12) != null) {
            return (View) ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 12).accessFunc(12, new Object[0], this);
        }
        // The grid has no notion of selection, so there is no selected view.
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 13) != null) {
            ASMUtils.getInterface("1295761368c33da259ebf4221356efb0", 13).accessFunc(13, new Object[]{position}, this);
        }
    }

    /**
     * Pool of detached children between layout passes. positionIndex maps an adapter position to
     * an index in scrapViews. addScrapView only appends, so a position without a map entry gets
     * the most recently parked view.
     */
    private static class ViewRecycler {
        List<View> scrapViews = new ArrayList<>();
        private HashMap<Integer, Integer> positionIndex = new HashMap<Integer, Integer>();

        public View getScrapView(int position) {
            if (ASMUtils.getInterface("8f4cf6a52c91f4cba5d2d4bdd3cb56a7", 2) != null) {
                return (View) ASMUtils.getInterface("8f4cf6a52c91f4cba5d2d4bdd3cb56a7", 2).accessFunc(2, new Object[]{position}, this);
            }
            View convertView;
            // A position with a recorded index gets that exact view back. An entry holding null
            // yields no view.
            if (positionIndex.containsKey(position)) {
                Integer index = positionIndex.remove(position);
                if (index != null) {
                    convertView = scrapViews.remove(index.intValue());
                } else {
                    convertView = null;
                }
            } else if (scrapViews.size() > 0) {
                // Takes the last parked view and drops any map entry that pointed at its index, so
                // the map never refers past the end of the list.
                int last = scrapViews.size();
                removeEntryWithValue(positionIndex, last - 1);
                convertView = scrapViews.remove(last - 1);
            } else {
                convertView = null;
            }
            return convertView;
        }

        public void addScrapView(int position, View child) {
            if (ASMUtils.getInterface("8f4cf6a52c91f4cba5d2d4bdd3cb56a7", 3) != null) {
                ASMUtils.getInterface("8f4cf6a52c91f4cba5d2d4bdd3cb56a7", 3).accessFunc(3, new Object[]{position, child}, this);
                return;
            }
            // Appends the child to the end of the pool.
            scrapViews.add(child);
        }

        /**
         * Scans the map linearly and removes the first entry whose value equals index. The value
         * is unboxed to an int for the comparison. The loop breaks right after map.remove because
         * advancing the iterator after that change would throw ConcurrentModificationException.
         */
        private static void removeEntryWithValue(HashMap<Integer, Integer> map, int index) {
            if (ASMUtils.getInterface("8f4cf6a52c91f4cba5d2d4bdd3cb56a7", 1) != null) {
                ASMUtils.getInterface("8f4cf6a52c91f4cba5d2d4bdd3cb56a7", 1).accessFunc(1, new Object[]{map, index}, null);
                return;
            }
            Iterator<Map.Entry<Integer, Integer>> iter = map.entrySet().iterator();
            Map.Entry<Integer, Integer> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                if (entry.getValue() == index) {
                    map.remove(entry.getKey());
                    break;
                }
            }
        }
    }
}
