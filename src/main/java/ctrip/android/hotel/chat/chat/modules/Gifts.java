/*
 * Shows gifts as a paged grid inside a ViewPager and keeps at most one gift selected in a
 * Selector. obtainGiftView creates the pager and its page adapter on the first call, and later
 * calls only swap the data. bindPointPager needs that pager to exist: it builds one dot per page
 * and keeps the dots in step with page swipes. Each page is an EmojiView backed by a grid adapter.
 * Clicking an item toggles its gift in the Selector, marks the item view as selected and sets the
 * submit button to match, while reset clears both the list and the views.
 */
package ctrip.android.hotel.chat.chat.modules;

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

import ctrip.android.hotel.chat.chat.richtext.EmojiView;
import ctrip.android.hotel.model.model.HotelOpRedGiftModel;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.List;

public class Gifts {
    private ViewPager pager;
    private GiftPagerAdapter adapter;
    private Selector<HotelOpRedGiftModel> selector;
    private View submitBtn;

    public Gifts(Selector<HotelOpRedGiftModel> selector) {
        this.selector = selector;
        this.selector.setOnSelectionChangeCallback(new SelectionCallback<HotelOpRedGiftModel>() {
            @Override
            public void onSelectionChanged(List<HotelOpRedGiftModel> selected) {

            }
        });
    }

    public void setSubmitBtn(View submitBtn) {
        this.submitBtn = submitBtn;
    }

    /**
     * Returns the same pager on every call after the first. The lines argument only counts on the
     * first call, because the page adapter fixes its rows and page size when it is built.
     */
    public View obtainGiftView(Context ctx, ArrayList<HotelOpRedGiftModel> gifts, int lines) {
        View view;
        if (pager != null) {
            updateData(gifts);
            view = pager;
        } else {
            pager = new ViewPager(ctx);
            adapter = new GiftPagerAdapter(lines);
            adapter.setGifts(gifts);
            pager.setAdapter(adapter);
            view = pager;
        }
        return view;
    }

    /**
     * Needs obtainGiftView to have run first, since pager and its adapter are read directly. The
     * old dots are removed first, so calling this again after the data changes rebuilds the dots
     * without duplicating them.
     */
    public void bindPointPager(final LinearLayout pointContainer) {
        pointContainer.removeAllViews();

        // With zero or one page there is nothing to page between, so the dot row is hidden.
        if (pager.getAdapter().getCount() <= 1) {
            pointContainer.setVisibility(View.GONE);
        } else {
            pointContainer.setVisibility(View.VISIBLE);
            int dotSize = PxDipUtil.dip2px(pointContainer.getContext(), 5f);
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                ImageView pointView = new ImageView(pointContainer.getContext());
                pointView.setBackgroundResource(R.drawable.ctrip_hotel_chat_dot_selector);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.rightMargin = dotSize;
                pointContainer.addView(pointView, params);
            }

            if (pointContainer.getChildCount() > 0) {
                pointContainer.getChildAt(0).setSelected(true);
            }

            // This replaces any earlier page listener, so only the dots built by the latest call
            // follow the pager.
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < pointContainer.getChildCount(); i++) {
                        pointContainer.getChildAt(i).setSelected(false);
                    }
                    // Dots are added one per page in page order, so the page position is also the
                    // index of its dot.
                    pointContainer.getChildAt(position).setSelected(true);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Splits the flat gift list into pages of columns times lines items, each shown as an
     * EmojiView with its own grid adapter.
     */
    private class GiftPagerAdapter extends PagerAdapter {
        private List<HotelOpRedGiftModel> gifts = new ArrayList<>(0);
        private int columns = 4;
        private int lines = 1;
        /**
         * Items per page, worked out once in the constructor. With lines = 2 it is 4 × 2 = 8.
         */
        private final int perPage;
        /**
         * A one-slot cache of the last page that was removed from the pager, so instantiateItem
         * can reuse that view instead of building a new EmojiView.
         */
        private View[] cachedViews = new View[1];

        public GiftPagerAdapter(int lines) {
            this.lines = lines;
            this.perPage = columns * lines;
        }

        public int getLines() {
            return lines;
        }

        public int getColumns() {
            return columns;
        }

        public void setGifts(List<HotelOpRedGiftModel> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            // Rounds up, so a partly filled last page still counts. For example, 9 gifts with 8
            // per page gives (9 + 7) / 8 = 2 pages.
            return (gifts.size() + perPage - 1) / perPage;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        // Every page is built again after notifyDataSetChanged, so it shows the new gifts.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Copies the gifts for page i. For page 1 with 9 gifts and 8 per page: start = 8, end =
         * min(16, 9) = 9, so the page holds one gift.
         */
        private HotelOpRedGiftModel[] pageGifts(int i) {
            int start = i * perPage;
            int end = Math.min((i + 1) * perPage, gifts.size());

            int count = end - start;

            HotelOpRedGiftModel[] gifts = new HotelOpRedGiftModel[count];
            for (int j = 0; j < count; j++) {
                gifts[j] = this.gifts.get(start + j);
            }

            return gifts;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context ctx = container.getContext();
            View page = cachedViews[0];

            if (page != null) {
                // The slot is emptied once the view is taken, so the same view cannot be handed
                // out and added to the container twice.
                cachedViews[0] = null;
            } else {
                page = new EmojiView(ctx, null);
            }

            EmojiView emojiView = (EmojiView) page;
            // Each call gets a fresh grid adapter, so a reused view shows only this page's gifts.
            GiftGridAdapter adapter = new GiftGridAdapter();
            adapter.setGifts(pageGifts(position));

            emojiView.setAdapter(adapter);
            emojiView.setLines(getLines());
            emojiView.setColumns(getColumns());
            container.addView(emojiView);
            return emojiView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);

            // Only the most recent destroyed page is kept. An earlier cached view is overwritten
            // and dropped.
            cachedViews[0] = view;
        }


    }

    /**
     * Adapts one page's array of gifts to the grid cells. The item id is the gift's giftId.
     */
    private class GiftGridAdapter extends BaseAdapter {

        private HotelOpRedGiftModel[] gifts = {};

        public GiftGridAdapter() {
        }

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
            HotelOpRedGiftModel item = (HotelOpRedGiftModel) getItem(position);
            return item.giftId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context ctx = parent.getContext();
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(ctx);
                row = inflater.inflate(R.layout.ctrip_hotel_chat_gift_item, parent, false);
            }


            // A new holder is made on each call. It looks up the row's views again and rebinds the
            // click listener and content, so a recycled convertView shows the gift at this
            // position.
            GiftItemHolder holder = new GiftItemHolder();
            HotelOpRedGiftModel gift = (HotelOpRedGiftModel) getItem(position);
            holder.bindViews(row);
            holder.bind(gift);

            return row;
        }
    }

    /**
     * A RecyclerView variant of the gift list. The owner field must be set before any view holder
     * is created, because it is used to build the inner GiftViewHolder.
     */
    private class GiftRecyclerAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Gifts owner;
        private List<HotelOpRedGiftModel> gifts;

        public void setGifts(List<HotelOpRedGiftModel> gifts) {
            this.gifts.clear();
            if (this.gifts != null) {
                this.gifts.addAll(gifts);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.ctrip_hotel_chat_gift_item, parent, false);
            GiftViewHolder viewHolder = owner.new GiftViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GiftViewHolder gvHolder = (GiftViewHolder) holder;
            gvHolder.bind(gifts.get(position));
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }

    }

    /**
     * Finds the child views once, in the constructor, so that onBindViewHolder only pushes new
     * gift data into them.
     */
    private class GiftViewHolder extends RecyclerView.ViewHolder {
        private GiftItemHolder itemHolder;

        public GiftViewHolder(View itemView) {
            super(itemView);
            itemHolder = new GiftItemHolder();
            itemHolder.bindViews(itemView);
        }

        public void bind(HotelOpRedGiftModel gift) {
            itemHolder.bind(gift);
        }
    }

    /**
     * The row view must be a ViewGroup that contains the gift_image and price views.
     */
    private class GiftItemHolder {
        private ViewGroup itemView;
        private ImageView image;
        private TextView priceText;

        public void bindViews(View view) {
            itemView = (ViewGroup) view;
            image = (ImageView) view.findViewById(R.id.gift_image);
            priceText = (TextView) view.findViewById(R.id.price);
        }

        public void bind(HotelOpRedGiftModel gift) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The gift travels on the view's tag, so the click handler reads the gift from the
            // view it was handed, not from a captured variable.
            itemView.setTag(gift);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CtripActionLogUtil.logCode("c_chatgift_choose");
                    HotelOpRedGiftModel gift = (HotelOpRedGiftModel) view.getTag();
                    // The Selector is updated before the views. With single choice, clicking a
                    // second gift replaces the first in the list, and selectView then clears the
                    // first gift's highlight.
                    selector.toggle(gift);

                    // A second click on a highlighted item deselects it, and the submit button
                    // goes back to unselected as well.
                    if (view.isSelected()) {
                        setSelectState(false);
                        view.setSelected(false);
                    } else {
                        selectView(view);
                    }

                }
            });

            // A gift with a price of zero or less shows a fixed text label in place of a number.
            String price = gift.price > 0 ? String.valueOf(gift.price) : "免费";
            priceText.setText(price);
            ImageLoader.getInstance().displayImage(gift.giftImage, image);
        }
    }

    /**
     * Clears every item on the pager's pages first and then marks this view, so only one item
     * looks selected. This matches the single-choice rule in Selector.toggle.
     */
    private void selectView(View view) {
        setSelectState(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            clearSelection((ViewGroup) pager.getChildAt(i));
        }
        view.setSelected(true);
    }

    public void setSelectState(boolean selected) {
        if (submitBtn != null)
            submitBtn.setSelected(selected);
    }

    /**
     * With no pages attached there is nothing to clear. Otherwise the selection list is emptied
     * and every page and the submit button are visually cleared.
     */
    public void reset() {
        // Returns early when no pages are attached. In that case the selection list is left as it
        // was.
        if (pager.getChildCount() == 0) {
            return;
        }

        // The list is cleared directly rather than through toggle, so no selection callback fires
        // here.
        selector.selected.clear();
        for (int i = 0; i < pager.getChildCount(); i++) {
            clearSelection((ViewGroup) pager.getChildAt(i));
        }
        setSelectState(false);
    }

    /**
     * Resets only the direct children of the given view. Deeper descendants keep their selected
     * state.
     */
    public void clearSelection(ViewGroup parentView) {
        int children = parentView.getChildCount();
        for (int i = 0; i < children; i++) {
            View item = parentView.getChildAt(i);
            item.setSelected(false);
        }
    }

    /**
     * Does nothing until obtainGiftView has created the adapter. Because getItemPosition returns
     * POSITION_NONE, notifyDataSetChanged rebuilds every page with the new list.
     */
    public void updateData(ArrayList<HotelOpRedGiftModel> gifts) {
        if (adapter != null) {
            adapter.setGifts(gifts);
            adapter.notifyDataSetChanged();
        }
    }

    private interface SelectionCallback<T> {
        void onSelectionChanged(List<T> selected);
    }

    /**
     * Holds the chosen items. toggle keeps the list at no more than one element.
     */
    public static class Selector<T> {
        private List<T> selected = new ArrayList<>();
        private SelectionCallback<T> callback;

        /**
         * If the item is already in the list it is removed, leaving the list empty. Otherwise the
         * list is cleared and the item added. Membership uses equals, through contains and remove.
         */
        public void toggle(T t) {
            if (selected.contains(t)) {

                selected.remove(t);
            } else {
                // 单选
                selected.clear();
                selected.add(t);
            }

            if (callback != null) {
                // The callback gets the live list, not a snapshot, so it changes with later
                // toggles.
                callback.onSelectionChanged(selected);
            }
        }

        public boolean isSelected(T t) {
            return selected.contains(t);
        }

        /**
         * Returns the internal list itself, so a change made by a caller also changes the
         * selection.
         */
        public List<T> getSelected() {
            return selected;
        }

        public void setOnSelectionChangeCallback(SelectionCallback<T> callback) {
            this.callback = callback;
        }
    }
}
