/*
 * Decides whether the order summary card is visible and fills it from the order fields in
 * ChatState.netStarConfig. The card is hidden when both title and description are empty or null,
 * or when HotelChatLauncher.isEbkOrTujia accepts the config. Otherwise it shows the title and
 * description. A suffix view gets the shared SimpleChatView.orderClickListener only for a nonzero
 * orderID whose bu HotelChatLauncher.isKnownBu accepts. Each method first asks ASMUtils for a
 * replacement registered under its own index, and when one exists the call is forwarded to it.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.callback.ChatCallback;
import ctrip.android.hotel.chat.chat.util.ChatState;
import ctrip.android.hotel.chat.chat.util.HotelChatLauncher;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.foundation.util.StringUtil;

public class OrderCard extends BaseChatView
{
    public OrderCard(final int type, final LayoutInflater layoutInflater, final ChatCallback chatCallback) {
        super(type, layoutInflater, chatCallback);
    }
    
    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup viewGroup) {
        if (ASMUtils.getInterface("f883db134ec3411cbb5168b334099c79", 1) != null) {
            return (View)ASMUtils.getInterface("f883db134ec3411cbb5168b334099c79", 1).accessFunc(1, new Object[] { inflater, viewGroup }, this);
        }
        // The layout is inflated with false, so it is not attached to viewGroup here and the
        // caller adds it.
        return inflater.inflate(R.layout.imsdk_chat_order_card, viewGroup, false);
    }
    
    @Override
    public void bindHandler(final Handler handler) {
        // Apart from the forwarded case, bindHandler and recycle do nothing for this card.
        if (ASMUtils.getInterface("f883db134ec3411cbb5168b334099c79", 2) != null) {
            ASMUtils.getInterface("f883db134ec3411cbb5168b334099c79", 2).accessFunc(2, new Object[] { handler }, this);
        }
    }
    
    @Override
    public void recycle() {
        if (ASMUtils.getInterface("f883db134ec3411cbb5168b334099c79", 3) != null) {
            ASMUtils.getInterface("f883db134ec3411cbb5168b334099c79", 3).accessFunc(3, new Object[0], this);
        }
    }
    
    @Override
    public void bindData(final ChatState state) {
        if (ASMUtils.getInterface("f883db134ec3411cbb5168b334099c79", 4) != null) {
            ASMUtils.getInterface("f883db134ec3411cbb5168b334099c79", 4).accessFunc(4, new Object[] { state }, this);
            return;
        }
        final String orderTitle = state.netStarConfig.orderTitle;
        final String orderDesc = state.netStarConfig.orderDesc;
        // One non-empty field is enough to pass the first test: a title of "Paid" with a null
        // description gives false for the && part, so only isEbkOrTujia can still hide the card.
        if ((StringUtil.emptyOrNull(state.netStarConfig.orderTitle) && StringUtil.emptyOrNull(state.netStarConfig.orderDesc)) || HotelChatLauncher.isEbkOrTujia(state.netStarConfig)) {
            this.rootView.setVisibility(View.GONE);
        }
        else {
            this.rootView.setVisibility(View.VISIBLE);
            setTextOrHide(HotelViewHolder.requestView(this.rootView, R.id.tv_chat_card_title), orderTitle);
            setTextOrHide(HotelViewHolder.requestView(this.rootView, R.id.tv_chat_card_desc), orderDesc);
            // An orderID of 0 means there is no order to open, so the suffix is shown only when
            // both tests hold.
            if (state.netStarConfig.orderID != 0L & HotelChatLauncher.isKnownBu(state.netStarConfig.bu)) {
                HotelViewHolder.requestView(this.rootView, R.id.chat_card_suffix).setVisibility(View.VISIBLE);
                HotelViewHolder.requestView(this.rootView, R.id.chat_card_suffix).setOnClickListener(SimpleChatView.orderClickListener);
            }
            else {
                // Hiding is set explicitly, like showing, so the suffix state depends only on the
                // current ChatState when bindData runs again on the same card.
                HotelViewHolder.requestView(this.rootView, R.id.chat_card_suffix).setVisibility(View.GONE);
            }
        }
    }
}
