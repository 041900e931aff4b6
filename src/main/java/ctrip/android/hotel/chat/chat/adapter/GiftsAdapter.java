/*
 * Binds a list of HotelGiftsChoiceModel items into RecyclerView rows. Each row has a round avatar
 * loaded through ImageLoader and a choice marker whose background follows the item's isSelected
 * flag. setItems replaces the list and refreshes every row. When a listener is set, a tap flips
 * the tapped item's flag, clears the flag on every other non-null item through
 * clearOtherSelections, and then reports the new state to the SelectionListener. After any tap, at
 * most one item is left selected.
 */
package ctrip.android.hotel.chat.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.hotel.R;
import ctrip.android.hotel.chat.chat.viewmodel.HotelGiftsChoiceModel;
import ctrip.base.ui.image.CtripCircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能 赠送红包列表adapter
 */

public class GiftsAdapter extends RecyclerView.Adapter<GiftsAdapter.GiftViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, and the isSelected flags are changed in place, so the
     * caller's list sees every selection change.
     */
    private List<HotelGiftsChoiceModel> items;
    /**
     * Also gates click handling: with no listener set, a tap changes neither the flag nor the
     * marker.
     */
    private SelectionListener listener;

    public GiftsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Accepts an ArrayList but stores it as a List, then rebinds every row with a full refresh.
     */
    public void setItems(ArrayList<HotelGiftsChoiceModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        View view = inflater.inflate(1040384011, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GiftViewHolder holder, int position) {
        // A null entry still takes a row; it is cleared of a recycled row's avatar, background and
        // click handler.
        final HotelGiftsChoiceModel model = items.get(position);
        if (model != null) {
            bindAvatar(model, holder);
            // The background is set to null when the item is unselected, so a recycled row never
            // keeps an earlier item's marker.
            holder.choiceView.setBackground(model.isSelected ? context.getResources().getDrawable(1040318538) : null);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The flag is toggled rather than set, so a second tap on the selected
                        // item deselects it and leaves nothing selected.
                        model.isSelected = !model.isSelected;
                        holder.choiceView.setBackground(model.isSelected ? context.getResources().getDrawable(1040318538) : null);
                        // The model reaches the listener as the clicked view's tag.
                        v.setTag(model);
                        // Runs before the callback, so the listener already sees only this item
                        // possibly selected; its full refresh also rebinds this row.
                        clearOtherSelections(model);
                        listener.onSelectionChanged(v, model.isSelected);
                    }
                }
            });
        } else {
            holder.avatarView.setImageDrawable(null);
            holder.choiceView.setBackground(null);
            holder.container.setOnClickListener(null);
        }

    }

    /**
     * Clears the flag on every item except this exact instance and null entries, then rebinds all
     * rows.
     */
    public void clearOtherSelections(HotelGiftsChoiceModel selected) {
        for (HotelGiftsChoiceModel item : items) {
            if (selected != item && item != null) {
                item.isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    private void bindAvatar(HotelGiftsChoiceModel model, GiftViewHolder holder) {
        if (model != null) {
            // The same placeholder shows while loading and for an empty URI. Images are cached in
            // memory and on disk and decoded as RGB_565, which takes two bytes per pixel instead
            // of four and has no alpha.
            DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(2130838609)
                    .showImageForEmptyUri(2130838609)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            ImageLoader.getInstance().displayImage(model.opInfo.avatar, holder.avatarView, displayOptions);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three child views once per row, so binding does not repeat findViewById.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder {
        private CtripCircleImageView avatarView;
        private ImageView choiceView;
        private RelativeLayout container;

        public GiftViewHolder(View itemView) {
            super(itemView);
            choiceView = (ImageView) itemView.findViewById(R.id.gift_choice);
            avatarView = (CtripCircleImageView) itemView.findViewById(R.id.gift_icon_image);
            container = (RelativeLayout) itemView.findViewById(R.id.gift_icon_image_container);
        }

    }

    /**
     * Receives the tapped row view, tagged with its model, and that model's new isSelected value.
     */
    public interface SelectionListener {
        void onSelectionChanged(View view, boolean isSelected);
    }
}
