/*
 * Fills the operator bar at the top of the chat: a large head icon for the current operator, a
 * small one for another operator, a "..." marker when there are more than two operators, a
 * divider, a gift icon and a share view. onViewCreated() sizes both icons and sets their fixed
 * listeners once after inflation, and bind() then redraws from ChatState on each update. Taps go
 * to listeners taken from ChatCallbacks, and the operator icons tell which operator was tapped
 * through their view tag. setHandler and release have empty bodies.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.netstar.NetStarChatLauncher;
import ctrip.android.hotel.chat.chat.view.widget.HotelIconStatusImageView;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;

public class OperatorListHolder extends BaseSection {
    public OperatorListHolder(int type, LayoutInflater inflater, ChatCallbacks callbacks) {
        super(type, inflater, callbacks);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.hotel_layout_chat_operator_bar, parent, false);
    }

    @Override
    public void bind(ChatState chatStateModel) {
        ArrayList<HotelOpInfo> operatorList = chatStateModel.operatorInfos;

        HotelIconStatusImageView iconOpCurrent = HotelViewHolder.requestView(view, R.id.chat_icon_op_current);
        HotelIconStatusImageView iconOpDefault = HotelViewHolder.requestView(view, R.id.chat_icon_op_default);

        TextView operators = HotelViewHolder.requestView(view, R.id.chat_tv_operators);
        View chatBook = HotelViewHolder.requestView(view, R.id.chat_tv_book);
        chatBook.setOnClickListener(callback.backClick);
        View chatShare = HotelViewHolder.requestView(view, R.id.chat_tv_share);
        chatShare.setOnClickListener(callback.callHotelClick);

        // Both are reset to GONE on every bind. operators is shown again below only when the list
        // has more than two entries.
        iconOpDefault.setVisibility(View.GONE);
        operators.setVisibility(View.GONE);

        View operatorsDivider = HotelViewHolder.requestView(view, R.id.chat_view_divider_operator);
        // Bit 0x2 of featureFlag decides this first setting. For example, flag 6 (binary 110)
        // shows the divider and flag 4 hides it. The isEbkConfig branch at the end sets it again.
        operatorsDivider.setVisibility((chatStateModel.redResponse.featureFlag & 0x2) == 0x2 ? View.VISIBLE : View.GONE);

        bindOperator(iconOpCurrent, chatStateModel.currentOperator);
        // Every operator whose opUserId differs from the current one is bound to the same default
        // icon, so when several qualify, the last one in list order is what stays shown.
        for (int i = 0; i < operatorList.size(); i++) {
            HotelOpInfo op = operatorList.get(i);
            if (!op.opUserId.equals(chatStateModel.currentOperator.opUserId)) {
                bindOperator(iconOpDefault, op);
            }
        }
        // For example, three operators show "..." and two or fewer show nothing.
        if (operatorList.size() > 2) {
            operators.setVisibility(View.VISIBLE);
            operators.setText("...");
        } else {
            operators.setVisibility(View.GONE);
        }

        View iconNewGift = HotelViewHolder.requestView(view, R.id.chat_icon_new_gift);
        // Bit 0x4 shows the gift icon. It is enabled only while input is allowed and sessionId is
        // non-zero, so flag 4 with sessionId 0 shows it disabled.
        if ((chatStateModel.redResponse.featureFlag & 0x4) == 0x4) {
            iconNewGift.setEnabled(!chatStateModel.inputDisabled && chatStateModel.redResponse.sessionId != 0);
            iconNewGift.setVisibility(View.VISIBLE);
        } else {
            iconNewGift.setVisibility(View.GONE);
        }

        // This branch decides the divider's final visibility, and it shows the share view only
        // when isEbkConfig holds.
        if(NetStarChatLauncher.isEbkConfig(chatStateModel.starConfig)){
            operatorsDivider.setVisibility(View.GONE);
            HotelViewHolder.requestView(view, R.id.chat_tv_share).setVisibility(View.VISIBLE);
        }else {
            operatorsDivider.setVisibility(View.VISIBLE);
            HotelViewHolder.requestView(view, R.id.chat_tv_share).setVisibility(View.GONE);
        }
    }
    private void bindOperator(HotelIconStatusImageView iconView, HotelOpInfo operatorInfo) {
        // Robots get status -1 instead of their own opStatusCode.
        iconView.setStatusIconStatus(operatorInfo.isRobot ? -1 : operatorInfo.opStatusCode);
        iconView.setHeadIconView(operatorInfo.avatar);
        // Both icons share tagClick, and the tag carries opUserId so the listener can
        // tell which operator was tapped.
        iconView.setTag(operatorInfo.opUserId);
        iconView.setOnClickListener(callback.tagClick);
    }

    @Override
    protected void onViewCreated() {
        // These lookups run once after inflation, so listeners that never change are attached here
        // rather than in bind().
        HotelIconStatusImageView iconOperatorCurrent = HotelViewHolder.requestView(view, R.id.chat_icon_op_current);
        HotelIconStatusImageView iconOperatorDefault = HotelViewHolder.requestView(view, R.id.chat_icon_op_default);
        View operatorsDivider = HotelViewHolder.requestView(view, R.id.chat_view_divider_operator);
        View iconNewGift = HotelViewHolder.requestView(view, R.id.chat_icon_new_gift);
        // The divider acts as the ask button, and the gift icon closes the session.
        operatorsDivider.setOnClickListener(callback.askClick);
        iconNewGift.setOnClickListener(callback.closeSessionClick);

        // The current operator gets a 65dp head and an 18dp status badge 3dp from the top.
        int mainIconSize = DeviceInfoUtil.getPixelFromDip(65);
        int statusIconSize = DeviceInfoUtil.getPixelFromDip(18);
        int statusIconTopMargin = DeviceInfoUtil.getPixelFromDip(3f);
        iconOperatorCurrent.initHeadIconConfig(mainIconSize, mainIconSize);
        iconOperatorCurrent.initStatusIconConfig(statusIconSize, statusIconSize, 0, statusIconTopMargin);
        // Only the current operator's icon is given the extra 10 and the "#fbfbfb" colour
        // arguments.
        iconOperatorCurrent.initView(inflater.getContext(), mainIconSize, mainIconSize, 10, Color.parseColor("#fbfbfb"));

        // The other operator gets a smaller 35dp head and an 8dp badge 1dp from the top.
        int defaultIconSize = DeviceInfoUtil.getPixelFromDip(35);
        int defaultIconSizeStatus = DeviceInfoUtil.getPixelFromDip(8);
        int defaultStatusIconTopMargin = DeviceInfoUtil.getPixelFromDip(1f);
        iconOperatorDefault.initHeadIconConfig(defaultIconSize, defaultIconSize);
        iconOperatorDefault.initStatusIconConfig(defaultIconSizeStatus, defaultIconSizeStatus, 0, defaultStatusIconTopMargin);
        iconOperatorDefault.initView(inflater.getContext(), mainIconSize, mainIconSize);
    }

    @Override
    public void setHandler(Handler handler) {

    }
    @Override
    public void release() {

    }

}
