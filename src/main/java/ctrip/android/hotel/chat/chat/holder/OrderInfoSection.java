/*
 * Shows the order's title and description from the chat state's starConfig in a view this section
 * inflates itself. The view is hidden when both values are empty, and either line is hidden when
 * only that one is empty. A choose-order button appears only when the config has a non-zero order
 * ID and a supported business code, and it forwards taps to the callback's chooseOrderClick.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.hotel.R;
import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.netstar.NetStarChatLauncher;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.foundation.util.StringUtil;

/**
 * @功能 会话中订单信息Section
 */

public class OrderInfoSection extends BaseSection {
    public OrderInfoSection(int type, LayoutInflater inflater, ChatCallbacks callback) {
        super(type, inflater, callback);
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup vg) {
        // Inflated with attachToRoot false; the caller adds it to the parent.
        return layoutInflater.inflate(1040384026, vg, false);
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void release() {

    }

    @Override
    public void bind(ChatState chatState) {
        String title = chatState.starConfig.orderTitle;
        String desc = chatState.starConfig.orderDesc;
        if (StringUtil.emptyOrNull(chatState.starConfig.orderTitle) && StringUtil.emptyOrNull(chatState.starConfig.orderDesc)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            setTextOrHide(HotelViewHolder.requestView(view, R.id.chat_order_info_title), title);
            setTextOrHide(HotelViewHolder.requestView(view, R.id.chat_order_info_desc), desc);
            // When either condition fails, the button is hidden but keeps any listener set on an
            // earlier bind.
            if (chatState.starConfig.orderID != 0 & NetStarChatLauncher.isSupportedBu(chatState.starConfig.bu)) {
                HotelViewHolder.requestView(view, R.id.chat_order_info_btn).setVisibility(View.VISIBLE);
                HotelViewHolder.requestView(view, R.id.chat_order_info_btn).setOnClickListener(this.callback.chooseOrderClick);
            } else {
                HotelViewHolder.requestView(view, R.id.chat_order_info_btn).setVisibility(View.GONE);
            }
        }
    }
}
