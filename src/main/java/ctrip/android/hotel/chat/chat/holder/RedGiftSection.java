/*
 * Builds a paged grid of red gifts the user can send. It is a ViewPager whose pages are EmojiView
 * grids of four columns and a given number of rows, plus a row of dot indicators that follow the
 * current page. createPager builds the pager once and on later calls only swaps the gift list;
 * setupIndicators reads the pager's adapter, so it must run after createPager. Tapping a gift
 * passes it to the shared SingleSelection and marks the tapped cell and the root view as selected,
 * or clears both when the cell was already selected. clearSelection empties the selection and
 * clears the marks on the attached pages.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.ubt.mobile.util.PxDipUtil;

import ctrip.android.hotel.R;
import ctrip.android.hotel.chat.chat.richtext.EmojiView;
import ctrip.android.hotel.common.logubt.HotelActionLogUtil;
import ctrip.android.hotel.model.model.HotelOpRedGiftModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能 用户发送红包列表动态生成
 */
public class RedGiftSection {

    private View rootView;
    private ViewPager pager;
    private GiftPagerAdapter pagerAdapter;
    /**
     * Shared selection model; clearSelection empties its selected list directly.
     */
    private SingleSelection<HotelOpRedGiftModel> selector;

    public RedGiftSection(SingleSelection<HotelOpRedGiftModel> selector) {
        this.selector = selector;
        // Installs a listener that ignores changes, replacing any listener set on this selector
        // earlier.
        selector.setListener(new GiftsListener<HotelOpRedGiftModel>() {
            @Override
            public void onGiftsChanged(List<HotelOpRedGiftModel> gifts) {
            }
        });
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * line is the number of rows per page and counts only on the first call; later calls keep the
     * existing pager and its row count and just update the gifts.
     */
    public View createPager(Context context, ArrayList<HotelOpRedGiftModel> gifts, int line) {
        View rgView;
        if (pager != null) {
            updateGifts(gifts);
            rgView = pager;
        } else {
            pager = new ViewPager(context);
            pagerAdapter = new GiftPagerAdapter(line);
            pagerAdapter.setGifts(gifts);
            pager.setAdapter(pagerAdapter);
            rgView = pager;
        }
        return rgView;
    }

    public void setupIndicators(final LinearLayout indicators) {
        indicators.removeAllViews();
        // With one page or none there are no dots.
        if (this.pager.getAdapter().getCount() <= 1) {
            indicators.setVisibility(View.GONE);
        } else {
            indicators.setVisibility(View.VISIBLE);
            // Each dot is 5dp square with a 5dp gap to its right.
            int indicatorSize = PxDipUtil.dip2px(indicators.getContext(), 5);
            for (int i = 0; i < this.pager.getAdapter().getCount(); i++) {
                ImageView indicator = new ImageView(indicators.getContext());
                indicator.setBackgroundResource(1040318526);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                lp.rightMargin = indicatorSize;
                indicators.addView(indicator, lp);
            }
            // The first dot starts selected.
            if (indicators.getChildCount() > 0)
                indicators.getChildAt(0).setSelected(true);
            // Replaces any earlier page listener; on each page change, every dot is cleared and
            // the dot at the new position is marked.
            this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < indicators.getChildCount(); i++) {
                        indicators.getChildAt(i).setSelected(false);
                    }

                    indicators.getChildAt(position).setSelected(true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Before createPager has run there is no adapter, and this does nothing.
     */
    public void updateGifts(ArrayList<HotelOpRedGiftModel> gifts) {
        if (pagerAdapter != null) {
            pagerAdapter.setGifts(gifts);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the root, clears every cell on the pager's pages, then selects v.
     */
    private void selectView(View v) {
        // Clears cells only on pages the pager currently holds as children, which are the current
        // page and the neighbours it keeps attached.
        setRootSelected(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            deselectChildren((ViewGroup) pager.getChildAt(i));
        }
        v.setSelected(true);
    }

    public void setRootSelected(boolean selected) {
        if (rootView != null) {
            rootView.setSelected(selected);
        }
    }

    /**
     * Empties the selector and clears selection on the cells of every page and on the root.
     */
    public void clearSelection() {
        // With no pages attached, the selector is left unchanged.
        if (pager.getChildCount() != 0) {
            // The list is cleared directly, so the selector's listener is not notified.
            selector.selected.clear();
            for (int i = 0; i < pager.getChildCount(); i++) {
                deselectChildren((ViewGroup) pager.getChildAt(i));
            }
            setRootSelected(false);
        }
    }

    /**
     * 清理下父节点中的view的选中状态
     * **/
    public void deselectChildren(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            parent.getChildAt(i).setSelected(false);
        }
    }

    private class GiftPagerAdapter extends PagerAdapter {
        /**
         * Starts empty, so getCount is zero before setGifts is called.
         */
        private List<HotelOpRedGiftModel> gifts = new ArrayList<>(0);
        private int columns = 4;
        private int rows = 1;
        /**
         * Set once the row count is known, so it is 4 × rows.
         */
        private final int pageSize;

        public GiftPagerAdapter(int rows) {
            this.rows = rows;
            this.pageSize = columns * rows;
        }

        public int getRows() {
            return rows;
        }

        public int getColumns() {
            return columns;
        }

        public void setGifts(List<HotelOpRedGiftModel> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            // Integer ceiling of gifts divided by pageSize: with 2 rows, pageSize is 8, and 9
            // gifts give (9 + 7) / 8 = 2 pages.
            return (gifts.size() + pageSize - 1) / pageSize;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Every page is built again after notifyDataSetChanged, so it shows the new gifts.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        // 复用View
        private View[] recycledViews = new View[1];

        /**
         * Cuts one page out of the gift list, and the last page may be shorter. For 9 gifts and
         * pageSize 8, page 1 has start 8 and end min(16, 9) = 9, so it holds one gift.
         */
        private HotelOpRedGiftModel[] getPageGifts(int position) {
            int start = position * pageSize;
            int end = Math.min((position + 1) * pageSize, gifts.size());
            HotelOpRedGiftModel[] pageGifts = new HotelOpRedGiftModel[end - start];
            for (int i = 0; i < pageGifts.length; i++) {
                pageGifts[i] = gifts.get(start + i);
            }

            return pageGifts;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();

            // Reuses the last destroyed page view if there is one, keeping at most one spare.
            // Taking it empties the slot so the same view is not handed out twice.
            View view = recycledViews[0] != null ? recycledViews[0] : new EmojiView(context, null);
            recycledViews[0] = null;

            EmojiView pageView = (EmojiView) view;
            // Each page gets a new grid adapter holding its own slice of gifts.
            GiftGridAdapter adapter = new GiftGridAdapter();

            adapter.setGifts(getPageGifts(position));
            pageView.setAdapter(adapter);
            pageView.setLines(getRows());
            pageView.setColumns(getColumns());

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // Keeps the removed view for the next instantiateItem.
            recycledViews[0] = view;
        }
    }

    /**
     * Wraps a GiftItemHolder so the RecyclerView-based adapter can reuse the same binding.
     */
    private class GiftItemViewHolder extends RecyclerView.ViewHolder {
        private GiftItemHolder holder = new GiftItemHolder();

        public GiftItemViewHolder(View itemView) {
            super(itemView);
            holder.bindViews(itemView);
        }

        public void bind(final HotelOpRedGiftModel gift) {
            holder.bind(gift);

        }
    }

    private class GiftItemHolder {
        private ViewGroup container;
        private ImageView imageView;
        private TextView priceView;

        public GiftItemHolder() {

        }

        public void bindViews(View v) {
            this.container = (ViewGroup) v;
            imageView = v.findViewById(R.id.gift_image);
            priceView = v.findViewById(R.id.gift_price);
        }

        public void bind(final HotelOpRedGiftModel gift) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The click handler reads the gift back from this tag, so a reused cell acts on the
            // gift it was bound to last.
            container.setTag(gift);
            container.setOnClickListener(new View.OnClickListener() {// 设置GridView中item的点击事件
                @Override
                public void onClick(View v) {
                    HotelActionLogUtil.logCode("c_chatgift_choose");
                    HotelOpRedGiftModel gift = (HotelOpRedGiftModel) v.getTag();
                    // select toggles the gift in the selection model, and the cell's own state
                    // toggles with it: a selected cell is cleared together with the root, while
                    // any other cell goes through selectView, which first clears the cells on the
                    // attached pages.
                    selector.select(gift);
                    if (v.isSelected()) {
                        setRootSelected(false);
                        v.setSelected(false);
                    } else {
                        selectView(v);
                    }
                }
            });
            // A price of zero or less shows a free label instead of a number.
            String strPrice = gift.price > 0 ? String.valueOf(gift.price) : "免费";
            priceView.setText(strPrice);
            ImageLoader.getInstance().displayImage(gift.giftImage, imageView);
        }
    }

    private class GiftGridAdapter extends BaseAdapter {
        private HotelOpRedGiftModel[] gifts = new HotelOpRedGiftModel[0];

        public void setGifts(HotelOpRedGiftModel[] gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return gifts.length;
        }

        @Override
        public Object getItem(int position) {
            return gifts[position];
        }

        @Override
        public long getItemId(int position) {
            HotelOpRedGiftModel gift = (HotelOpRedGiftModel) getItem(position);
            // The gift's own id serves as the row id.
            return gift.giftId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // A recycled cell is reused, but a new holder is built for each call and finds the
            // child views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(1040384023, parent, false);
            }
            GiftItemHolder holder = new GiftItemHolder();
            HotelOpRedGiftModel gift = (HotelOpRedGiftModel) getItem(position);

            holder.bindViews(convertView);
            holder.bind(gift);

            return convertView;
        }
    }

    // 嵌套recyclerview写法
    private class GiftRecyclerAdapter extends RecyclerView.Adapter {
        /**
         * The outer instance used to create GiftItemViewHolder; it must be set before any row is
         * created.
         */
        RedGiftSection section;
        private List<HotelOpRedGiftModel> gifts;

        public void setGifts(List<HotelOpRedGiftModel> gifts) {
            this.gifts.clear();
            if (this.gifts != null)
                this.gifts.addAll(gifts);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(1040384023, parent, false);
            return section.new GiftItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((GiftItemViewHolder) holder).bind(gifts.get(position));
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }

    /**
     * Told the current selection after each select.
     */
    private interface GiftsListener<T> {
        void onGiftsChanged(List<T> gifts);
    }

    /**
     * Holds at most one item: selecting the held item removes it, and selecting any other item
     * replaces it.
     */
    public static class SingleSelection<T> {
        private List<T> selected = new ArrayList<>();
        private GiftsListener<T> listener;

        /**
         * With [A] held, select(A) leaves [] and select(B) leaves [B]. The listener receives the
         * live list, not a copy.
         */
        public void select(T item) {
            if (selected.contains(item)) {
                selected.remove(item);
            } else {
                selected.clear();
                selected.add(item);
            }

            if (listener != null) {
                listener.onGiftsChanged(selected);
            }
        }

        /**
         * Returns the live list, so changes made by the caller or by clearSelection show up here.
         */
        public List<T> getSelected() {
            return selected;
        }

        public void setListener(GiftsListener<T> listener) {
            this.listener = listener;
        }
    }
}
