/*
 * Shows a two-part order card, one part for the order action and one for order info, in a root
 * view handed in through bindView. bindView also looks up the child views and gives the card a
 * white rectangle background with a light stroke. bindData parses state.chatId as JSON with
 * "orderAction" and "orderInfo" objects, each holding "title" and "desc" strings. It fills the
 * four text views and attaches the callback's click listeners. Bad or incomplete JSON hides the
 * card. Visibility depends on released, forceHidden and hasContent, while checked and the selected
 * states are only stored or forwarded for callers.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ctrip.android.hotel.chat.chat.callback.ChatCallback;
import ctrip.android.hotel.chat.chat.util.ChatState;
import ctrip.android.hotel.view.UI.utils.HotelDrawableUtils;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

public class OrderCardView extends BaseChatView {

    private TextView orderTitleView;
    private TextView orderDescView;
    private TextView infoTitleView;
    private TextView infoDescView;
    private View orderView;
    private View infoView;
    /**
     * Stays false until bindData runs, so updateVisibility hides the card before the first bind.
     */
    private boolean hasContent = false;
    /**
     * Set by release, and nothing here clears it again.
     */
    private boolean released;
    public boolean forceHidden = false;
    private boolean checked = false;

    public OrderCardView(int viewType, LayoutInflater inflater, ChatCallback callback) {
        super(viewType, inflater, callback);
        released = false;
    }

    /**
     * Checks in order: a missing root does nothing, released hides, forceHidden hides, and
     * otherwise the card shows only when not empty and hasContent is true. For example,
     * empty=false with hasContent=true gives VISIBLE.
     */
    public void updateVisibility(boolean empty) {
        if (rootView == null) return;
        if (released) {
            rootView.setVisibility(View.GONE);
            return;
        }
        if (forceHidden) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility((empty || !hasContent) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The flag is not stored when rootView is null or the card is released. Showing sets VISIBLE
     * without consulting hasContent.
     */
    public void setForceHidden(boolean forceHidden) {
        if (rootView == null) return;
        if (released) {
            rootView.setVisibility(View.GONE);
            return;
        }
        this.forceHidden = forceHidden;
        rootView.setVisibility((!forceHidden) ? View.VISIBLE : View.GONE);
    }

    public boolean isForceHidden() {
        return forceHidden;
    }

    public void release() {
        released = true;
    }

    /**
     * Must run before bindData, which returns early while rootView is null.
     */
    public void bindView(View parent) {
        rootView = parent;
        rootView.setBackgroundDrawable(HotelDrawableUtils.build_rectangle_solid_stroke("#ffffff", 1, "#f3f3f3"));
        orderView = rootView.findViewById(R.id.hotel_chat_order_click_item_order);
        infoView = rootView.findViewById(R.id.hotel_chat_order_click_item_info);
        orderTitleView = (TextView) rootView.findViewById(R.id.hotel_chat_order_click_item_title_order);
        orderDescView = (TextView) rootView.findViewById(R.id.hotel_chat_order_click_item_desc_order);
        infoTitleView = (TextView) rootView.findViewById(R.id.hotel_chat_order_click_item_title_info);
        infoDescView = (TextView) rootView.findViewById(R.id.hotel_chat_order_click_item_desc_info);
    }

    @Override
    public void bindData(ChatState state) {
        if (rootView == null) {
            return;
        }
        String msgJson = state.chatId;
        // Computed before the early return, so updateVisibility sees the current value even when
        // the card is hidden here.
        hasContent = !StringUtil.emptyOrNull(state.netStarConfig.bu);
        if (StringUtil.emptyOrNull(msgJson) || forceHidden) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        try {
            // getJSONObject and getString throw on missing keys, and the catch below handles that.
            JSONObject json = new JSONObject(msgJson);
            JSONObject orderAction = json.getJSONObject("orderAction");
            JSONObject orderInfo = json.getJSONObject("orderInfo");

            String orderTitle = orderAction.getString("title");
            String orderDesc = orderAction.getString("desc");

            orderTitleView.setText(orderTitle);
            orderDescView.setText(orderDesc);
            orderView.setOnClickListener(callback.orderActionClickListener);

            String infoTitle = orderInfo.getString("title");
            String infoDesc = orderInfo.getString("desc");

            infoTitleView.setText(infoTitle);
            infoDescView.setText(infoDesc);
            infoView.setOnClickListener(callback.orderInfoClickListener);
        } catch (Exception e) {
            e.printStackTrace();
            rootView.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public void bindHandler(Handler handler) {
    }

    @Override
    public void recycle() {

    }

    /**
     * Only stored; it has no effect on views here.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The null check covers calls made before bindView.
     */
    public void setOrderSelected(boolean selected) {
        if (orderView != null) {
            orderView.setSelected(selected);
        }
    }

    public void setInfoSelected(boolean selected) {
        if (infoView != null) {
            infoView.setSelected(selected);
        }
    }


}
