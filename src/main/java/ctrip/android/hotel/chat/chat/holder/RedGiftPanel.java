/*
 * Builds a horizontally paged grid of gift cells, four columns a page with a row count set by the
 * caller, and tracks one chosen gift in a SelectionHolder supplied by the caller. createPager
 * makes the ViewPager once; later calls only swap the gift list. GiftPageAdapter slices the list
 * into pages, each shown by an EmojiView grid backed by a GiftGridAdapter, and GiftViewHolder
 * fills each cell. Tapping a cell toggles its gift in the SelectionHolder, moves the highlight
 * tracked in selectedCell and mirrors the result on the footer view. Affordability is judged
 * against the static pointLimit.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.richtext.EmojiView;
import ctrip.android.hotel.model.model.HotelOpRedGiftModel;
import ctrip.android.hotel.monitor.logubt.HotelActionLogUtil;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.business.imageloader.CtripImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RedGiftPanel
{
    /**
     * Null until the first createPager call, so setGifts and notifyDataChanged do nothing before
     * then and any gifts passed earlier are dropped.
     */
    private GiftPageAdapter pageAdapter;
    private ViewPager pager;
    private View footer;
    /**
     * Cell view holding the highlight. It is one field for all pages, so picking a cell on another
     * page unhighlights the one chosen before.
     */
    private View selectedCell;
    /**
     * Shared with the caller: cells read it in bind to restore their highlight, and clearSelection
     * empties it.
     */
    private SelectionHolder<HotelOpRedGiftModel> selection;
    /**
     * Points limit, static so every panel compares against the same value. Nothing in this class
     * sets it.
     */
    public static long pointLimit;
    
    /**
     * A price of exactly 0.0 passes even when pointLimit is negative. Any other price must not
     * exceed the limit: with pointLimit 100, a price of 100 passes and 120 fails.
     */
    public static boolean isAffordable(final HotelOpRedGiftModel gift) {
        // As in every method here, a replacement returned by ASMUtils for this index takes the
        // call and the body is skipped. Static methods pass null as the target.
        if (ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 1) != null) {
            return (boolean)ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 1).accessFunc(1, new Object[] { gift }, null);
        }
        return gift.price == 0.0 || gift.price <= RedGiftPanel.pointLimit;
    }
    
    public RedGiftPanel(final SelectionHolder<HotelOpRedGiftModel> selection) {
        this.selection = selection;
    }
    
    public void setFooter(final View footer) {
        if (ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 2) != null) {
            ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 2).accessFunc(2, new Object[] { footer }, this);
            return;
        }
        this.footer = footer;
    }
    
    /**
     * Only the first call builds the pager and fixes the row count. Later calls ignore ctx and
     * lines and just swap the gift list into the existing adapter.
     */
    public View createPager(final Context ctx, final ArrayList<HotelOpRedGiftModel> gifts, final int lines) {
        if (ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 3) != null) {
            return (View)ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 3).accessFunc(3, new Object[] { ctx, gifts, lines }, this);
        }
        if (this.pager != null) {
            this.setGifts(gifts);
            return this.pager;
        }
        this.pager = new ViewPager(ctx);
        (this.pageAdapter = new GiftPageAdapter(lines)).setGifts(gifts);
        this.pager.setAdapter(this.pageAdapter);
        return this.pager;
    }
    
    public void setGifts(final ArrayList<HotelOpRedGiftModel> gifts) {
        if (ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 4) != null) {
            ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 4).accessFunc(4, new Object[] { gifts }, this);
            return;
        }
        if (this.pageAdapter != null) {
            this.pageAdapter.setGifts(gifts);
            this.notifyDataChanged();
        }
    }
    
    public void notifyDataChanged() {
        if (ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 5) != null) {
            ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 5).accessFunc(5, new Object[0], this);
            return;
        }
        if (this.pageAdapter != null) {
            this.pageAdapter.notifyDataSetChanged();
        }
    }
    
    public void setFooterSelected(final boolean selected) {
        if (ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 6) != null) {
            // The boolean is passed to the forwarding call boxed as a Byte of 1 or 0.
            ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 6).accessFunc(6, new Object[] { new Byte(selected ? (byte) 1 : (byte) 0) }, this);
            return;
        }
        if (this.footer != null) {
            this.footer.setSelected(selected);
        }
    }
    
    public void clearSelection() {
        if (ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 7) != null) {
            ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 7).accessFunc(7, new Object[0], this);
            return;
        }
        // Needs createPager to have run, because pager is read without a null check. With no pages
        // attached, even the selection list is left unchanged.
        if (this.pager.getChildCount() == 0) {
            return;
        }
        this.selection.selected.clear();
        // Only the cells in the pager's first child view are unhighlighted here.
        final ViewGroup activeGroup = (ViewGroup)this.pager.getChildAt(0);
        this.deselectAll(activeGroup);
    }
    
    public void deselectAll(final ViewGroup group) {
        if (ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 8) != null) {
            ASMUtils.getInterface("6acfd72d45a48b4e3edff5ffe4bbdcc3", 8).accessFunc(8, new Object[] { group }, this);
            return;
        }
        // Only direct children of the group have their selected state cleared.
        for (int cnt = group.getChildCount(), i = 0; i < cnt; ++i) {
            group.getChildAt(i).setSelected(false);
        }
    }
    
    /**
     * Serves one page's gifts to an EmojiView grid. It starts with an empty array, so getCount is
     * 0 until setGifts runs.
     */
    private class GiftGridAdapter extends BaseAdapter
    {
        private HotelOpRedGiftModel[] gifts;
        
        GiftGridAdapter() {
            this.gifts = new HotelOpRedGiftModel[0];
        }
        
        public void setGifts(final HotelOpRedGiftModel[] gifts) {
            if (ASMUtils.getInterface("84e6e34cf355a14169a5fda41d0e1b8a", 1) != null) {
                ASMUtils.getInterface("84e6e34cf355a14169a5fda41d0e1b8a", 1).accessFunc(1, new Object[] { gifts }, this);
                return;
            }
            this.gifts = gifts;
        }
        
        @Override
        public int getCount() {
            if (ASMUtils.getInterface("84e6e34cf355a14169a5fda41d0e1b8a", 2) != null) {
                return (int)ASMUtils.getInterface("84e6e34cf355a14169a5fda41d0e1b8a", 2).accessFunc(2, new Object[0], this);
            }
            return this.gifts.length;
        }
        
        @Override
        public Object getItem(final int position) {
            if (ASMUtils.getInterface("84e6e34cf355a14169a5fda41d0e1b8a", 3) != null) {
                return ASMUtils.getInterface("84e6e34cf355a14169a5fda41d0e1b8a", 3).accessFunc(3, new Object[] { position }, this);
            }
            return this.gifts[position];
        }
        
        @Override
        public long getItemId(final int position) {
            if (ASMUtils.getInterface("84e6e34cf355a14169a5fda41d0e1b8a", 4) != null) {
                return (long)ASMUtils.getInterface("84e6e34cf355a14169a5fda41d0e1b8a", 4).accessFunc(4, new Object[] { position }, this);
            }
            // The gift's giftId doubles as the row id.
            return ((HotelOpRedGiftModel)this.getItem(position)).giftId;
        }
        
        @Override
        public View getView(final int pos, View view, final ViewGroup parent) {
            if (ASMUtils.getInterface("84e6e34cf355a14169a5fda41d0e1b8a", 5) != null) {
                return (View)ASMUtils.getInterface("84e6e34cf355a14169a5fda41d0e1b8a", 5).accessFunc(5, new Object[] { pos, view, parent }, this);
            }
            final Context ctx = parent.getContext();
            // A convert view is reused as it is. A fresh GiftViewHolder then looks up its child
            // views again and rebinds the tag, click listener, price and image, so nothing from
            // the previous gift carries over.
            if (view == null) {
                view = LayoutInflater.from(ctx).inflate(R.layout.imsdk_cell_red_gift, parent, false);
            }
            final GiftViewHolder holder = new GiftViewHolder();
            final HotelOpRedGiftModel gift = (HotelOpRedGiftModel)this.getItem(pos);
            holder.bindViews(view);
            holder.bind(gift);
            return view;
        }
    }
    
    /**
     * Binds one gift cell: its image, its price text and the click handling that drives the
     * panel's single selection.
     */
    private class GiftViewHolder
    {
        private ViewGroup itemView;
        private ImageView image;
        private TextView priceText;
        
        public void bindViews(final View view) {
            if (ASMUtils.getInterface("1345a65f17627fdbd41cea88ed2e271c", 1) != null) {
                ASMUtils.getInterface("1345a65f17627fdbd41cea88ed2e271c", 1).accessFunc(1, new Object[] { view }, this);
                return;
            }
            this.itemView = (ViewGroup)view;
            this.image = (ImageView)view.findViewById(R.id.ib_gift_image);
            this.priceText = (TextView)view.findViewById(R.id.tv_point_cost);
        }
        
        public void bind(final HotelOpRedGiftModel gift) {
            if (ASMUtils.getInterface("1345a65f17627fdbd41cea88ed2e271c", 2) != null) {
                ASMUtils.getInterface("1345a65f17627fdbd41cea88ed2e271c", 2).accessFunc(2, new Object[] { gift }, this);
                return;
            }
            this.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The listener reads the gift back from this tag, so after the cell is rebound to
            // another gift, a tap acts on the new one.
            this.itemView.setTag(gift);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (ASMUtils.getInterface("d631d034b3cfd63b09113a41d118d325", 1) != null) {
                        ASMUtils.getInterface("d631d034b3cfd63b09113a41d118d325", 1).accessFunc(1, new Object[] { v }, this);
                        return;
                    }
                    // Every tap is logged first, before the price check.
                    HotelActionLogUtil.logCode("c_chatgift_choose");
                    final HotelOpRedGiftModel gift = (HotelOpRedGiftModel)v.getTag();
                    // The toast does not end the tap; the gift is still toggled below.
                    if (!isAffordable(gift)) {
                        HotelUtils.showToast("积分不足");
                    }
                    // toggle keeps at most one gift selected, so this call either clears the
                    // choice or replaces it.
                    RedGiftPanel.this.selection.toggle(gift);
                    // Tapping the cell that already holds the highlight turns the highlight off,
                    // in step with toggle removing the gift.
                    if (GiftViewHolder.this.itemView == RedGiftPanel.this.selectedCell) {
                        RedGiftPanel.this.selectedCell.setSelected(false);
                        if (RedGiftPanel.this.selectedCell.getTag() != gift) {
                            RedGiftPanel.this.selectedCell = GiftViewHolder.this.itemView;
                            RedGiftPanel.this.selectedCell.setSelected(true);
                        }
                    }
                    else {
                        // Any other tap moves the highlight: the previous cell, possibly on
                        // another page, is cleared and this cell becomes selectedCell.
                        if (RedGiftPanel.this.selectedCell != null) {
                            RedGiftPanel.this.selectedCell.setSelected(false);
                        }
                        RedGiftPanel.this.selectedCell = GiftViewHolder.this.itemView;
                        RedGiftPanel.this.selectedCell.setSelected(true);
                    }
                    // The footer follows the tapped cell: selected when a gift is now chosen,
                    // unselected when the tap removed it.
                    if (GiftViewHolder.this.itemView.isSelected()) {
                        RedGiftPanel.this.setFooterSelected(true);
                    }
                    else {
                        if (GiftViewHolder.this.itemView.isSelected() && RedGiftPanel.this.footer != null) {
                            if (!isAffordable(gift)) {
                                RedGiftPanel.this.footer.setBackground(new ColorDrawable(Color.parseColor("#D8D8D8")));
                            }
                            else {
                                RedGiftPanel.this.footer.setBackgroundResource(R.drawable.imsdk_ripple_btn);
                            }
                        }
                        RedGiftPanel.this.setFooterSelected(GiftViewHolder.this.itemView.isSelected());
                    }
                }
            });
            String price;
            // Positive prices are cut to whole points, so 99.9 shows as 99 with the points label.
            // A price of 0 or below shows the free label.
            if (gift.price > 0.0) {
                price = String.valueOf((int)gift.price) + "积分";
            }
            else {
                price = "免费";
            }
            this.priceText.setText(price);
            CtripImageLoader.getInstance().displayImage(gift.giftImage, this.image);
            // Unaffordable gifts get a fixed grey price colour. Others take a colour state list
            // resource, which lets the colour follow the cell's state.
            if (!isAffordable(gift)) {
                this.priceText.setTextColor(Color.parseColor("#999999"));
            }
            else {
                this.priceText.setTextColor(this.priceText.getContext().getResources().getColorStateList(R.color.imsdk_selector_green_btn_text));
            }
            // The highlight comes from the SelectionHolder rather than from the view, so a reused
            // cell shows the state of its new gift.
            this.itemView.setSelected(RedGiftPanel.this.selection.isSelected(gift));
        }
    }
    
    /**
     * Splits the gift list into pages of columns times rows cells, with one EmojiView grid per
     * page.
     */
    private class GiftPageAdapter extends PagerAdapter
    {
        private List<HotelOpRedGiftModel> gifts;
        private int columns;
        private int rows;
        private int itemsPerPage;
        // Holds the last destroyed page so the next instantiateItem can reuse it
        private View[] recycledViews;
        
        /**
         * rows must be positive, because itemsPerPage is the divisor in getCount. columns stays 4,
         * so 2 rows give 8 gifts a page.
         */
        public GiftPageAdapter(final int rows) {
            this.gifts = new ArrayList<HotelOpRedGiftModel>(0);
            this.columns = 4;
            this.rows = 1;
            this.itemsPerPage = this.columns * this.rows;
            this.recycledViews = new View[1];
            this.rows = rows;
            this.itemsPerPage = this.columns * this.rows;
        }
        
        public int getRows() {
            if (ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 1) != null) {
                return (int)ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 1).accessFunc(1, new Object[0], this);
            }
            return this.rows;
        }
        
        public int getColumns() {
            if (ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 2) != null) {
                return (int)ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 2).accessFunc(2, new Object[0], this);
            }
            return this.columns;
        }
        
        public void setGifts(final List<HotelOpRedGiftModel> gifts) {
            if (ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 3) != null) {
                ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 3).accessFunc(3, new Object[] { gifts }, this);
                return;
            }
            this.gifts = gifts;
        }
        
        public int getCount() {
            if (ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 4) != null) {
                return (int)ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 4).accessFunc(4, new Object[0], this);
            }
            // Rounds up: 9 gifts at 8 a page give (9 + 7) / 8 = 2 pages, and an empty list gives 0
            // pages.
            return (this.gifts.size() + this.itemsPerPage - 1) / this.itemsPerPage;
        }
        
        public boolean isViewFromObject(final View v, final Object o) {
            if (ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 5) != null) {
                return (boolean)ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 5).accessFunc(5, new Object[] { v, o }, this);
            }
            // The page view itself is the key object returned by instantiateItem.
            return v == o;
        }
        
        private HotelOpRedGiftModel[] getPageGifts(final int pageIdx) {
            if (ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 6) != null) {
                return (HotelOpRedGiftModel[])ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 6).accessFunc(6, new Object[] { pageIdx }, this);
            }
            // For page 1 of 9 gifts at 8 a page, startIdx is 8 and pageCount is min(16, 9) - 8 =
            // 1, so the last page can be short.
            final int startIdx = pageIdx * this.itemsPerPage;
            final int pageCount = Math.min((pageIdx + 1) * this.itemsPerPage, this.gifts.size()) - startIdx;
            final HotelOpRedGiftModel[] pageGifts = new HotelOpRedGiftModel[pageCount];
            for (int i = 0; i < pageCount; ++i) {
                pageGifts[i] = this.gifts.get(startIdx + i);
            }
            return pageGifts;
        }
        
        public Object instantiateItem(final ViewGroup container, final int position) {
            if (ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 7) != null) {
                return ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 7).accessFunc(7, new Object[] { container, position }, this);
            }
            final Context context = container.getContext();
            View view;
            // The slot is cleared on reuse so that one grid is never handed to two pages.
            if (this.recycledViews[0] != null) {
                view = this.recycledViews[0];
                this.recycledViews[0] = null;
            }
            else {
                view = new EmojiView(context, null);
            }
            final EmojiView gridView = (EmojiView)view;
            // Each page gets a new GiftGridAdapter holding only its own slice from getPageGifts.
            final GiftGridAdapter adapter = new GiftGridAdapter();
            adapter.setGifts(this.getPageGifts(position));
            gridView.setAdapter(adapter);
            gridView.setLines(this.getRows());
            gridView.setColumns(this.getColumns());
            // The view is added here and also returned as the key, which is what isViewFromObject
            // compares against.
            container.addView(view);
            return view;
        }
        
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            if (ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 8) != null) {
                ASMUtils.getInterface("52fbf92736034c6a2bd2291bc8bc8d1f", 8).accessFunc(8, new Object[] { container, position, object }, this);
                return;
            }
            final View view = (View)object;
            container.removeView(view);
            this.recycledViews[0] = view;
        }
    }
    
    private interface GiftSelectionListener<T>
    {
        void onSelectionChanged(final List<T> selected);
    }
    
    /**
     * Holds the chosen gifts in a list that toggle keeps to at most one item. Membership uses the
     * list's contains, so equals decides matches.
     */
    public static class SelectionHolder<T>
    {
        private List<T> selected;
        private GiftSelectionListener<T> listener;
        
        public SelectionHolder() {
            this.selected = new ArrayList<T>();
        }
        
        public void toggle(final T gift) {
            if (ASMUtils.getInterface("d7771aa96f66d7ceb96c796e522f57fe", 1) != null) {
                ASMUtils.getInterface("d7771aa96f66d7ceb96c796e522f57fe", 1).accessFunc(1, new Object[] { gift }, this);
                return;
            }
            // With A selected, toggle(A) empties the list, while toggle(B) replaces A with B.
            if (this.selected.contains(gift)) {
                this.selected.remove(gift);
            }
            else {
                this.selected.clear();
                this.selected.add(gift);
            }
            // The listener, when one is set, receives the same list object this holder keeps.
            if (this.listener != null) {
                this.listener.onSelectionChanged(this.selected);
            }
        }
        
        public boolean isSelected(final T gift) {
            if (ASMUtils.getInterface("d7771aa96f66d7ceb96c796e522f57fe", 2) != null) {
                return (boolean)ASMUtils.getInterface("d7771aa96f66d7ceb96c796e522f57fe", 2).accessFunc(2, new Object[] { gift }, this);
            }
            return this.selected.contains(gift);
        }
        
        public List<T> getSelected() {
            if (ASMUtils.getInterface("d7771aa96f66d7ceb96c796e522f57fe", 3) != null) {
                return (List<T>)ASMUtils.getInterface("d7771aa96f66d7ceb96c796e522f57fe", 3).accessFunc(3, new Object[0], this);
            }
            // Returns the backing list itself, so changes a caller makes to it alter the
            // selection.
            return this.selected;
        }
    }
}
