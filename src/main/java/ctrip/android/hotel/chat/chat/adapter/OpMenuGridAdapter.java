package ctrip.android.hotel.chat.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.hotel.chat.chat.util.ChatUtils;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The operators of a session, one cell each (avatar over nickname), for the rating dialog to pick
 * the one to rate. Each cell is tagged with its HotelOpInfo. Only operators the can-comment map
 * marks true can be picked; the others are shown dimmed.
 */
public class OpMenuGridAdapter extends BaseAdapter {

    public interface OnOpItemClickListener {
        /**
         * @param view the cell; its tag is the operator's HotelOpInfo
         */
        void onItemClick(View view);
    }

    private Context context;
    /**
     * Both fields start empty so the adapter can be drawn before the setters run. A null passed to
     * either setter makes getCount or getView throw.
     */
    private List<HotelOpInfo> opInfos = new ArrayList<>();
    private HashMap<String, Boolean> canCommentMap = new HashMap<>();
    private OnOpItemClickListener listener;

    public OpMenuGridAdapter(Context context) {
        this.context = context;
    }

    public void setOpInfos(List<HotelOpInfo> opInfos) {
        this.opInfos = opInfos;
        notifyDataSetChanged();
    }

    /**
     * opUserId to whether that operator may still be rated in this session.
     */
    public void setCanCommentMap(HashMap<String, Boolean> canCommentMap) {
        this.canCommentMap = canCommentMap;
        notifyDataSetChanged();
    }

    public void setOnOpItemClickListener(OnOpItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return opInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return opInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * All cells share this one listener; the listener tells cells apart by their tags.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v);
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout itemView;
        ImageView avatarView;
        TextView nameView;
        // Reused cells rely on this child order: the avatar at index 0 and the name at index 1.
        if (convertView == null) {
            itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = DeviceUtil.getPixelFromDip(8);
            itemView.setPadding(padding, padding, padding, padding);
            int size = DeviceUtil.getPixelFromDip(48);
            avatarView = new ImageView(context);
            itemView.addView(avatarView, new LinearLayout.LayoutParams(size, size));
            nameView = new TextView(context);
            nameView.setTextSize(13);
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setPadding(0, DeviceUtil.getPixelFromDip(4), 0, 0);
            itemView.addView(nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // convertView is assumed to be a cell built by this adapter.
            itemView = (LinearLayout) convertView;
            avatarView = (ImageView) itemView.getChildAt(0);
            nameView = (TextView) itemView.getChildAt(1);
        }
        HotelOpInfo opInfo = opInfos.get(position);
        // The tag is set again on every bind, because a reused cell may have shown another
        // operator.
        itemView.setTag(opInfo);
        CtripImageLoader.getInstance().displayImage(opInfo.avatar, avatarView, ChatUtils.createAvatarDisplayOptions());
        nameView.setText(opInfo.nickName);
        // Like the chat screen, an operator missing from the map counts as not to be rated.
        boolean canComment = Boolean.TRUE.equals(canCommentMap.get(opInfo.opUserId));
        itemView.setEnabled(canComment);
        itemView.setAlpha(canComment ? 1.0F : 0.4F);
        // Setting a listener makes a view clickable, and clearing it does not undo that. So
        // clickability is set explicitly afterwards, which keeps a reused, previously enabled cell
        // from taking clicks.
        itemView.setOnClickListener(canComment ? itemClickListener : null);
        itemView.setClickable(canComment);
        return itemView;
    }
}
