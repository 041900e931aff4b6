package ctrip.android.hotel.chat.chat.modules;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.hotel.chat.chat.callback.ChatViewContext;
import ctrip.android.hotel.chat.chat.data.ChatModel;
import ctrip.android.hotel.chat.chat.view.widget.HotelIconStatusImageView;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;

/**
 * Header with the current operator, one other operator, a "more" marker, and the hello-robot and
 * call-expert buttons.
 */
public class ChatTopModule extends ChatAbstractModule {

    public ChatTopModule(int moduleId, LayoutInflater inflater, ChatViewContext callback) {
        super(moduleId, inflater, callback);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.htl_activity_chat_top, parent, false);
    }

    @Override
    public void bindData(ChatModel model) {
        final ArrayList<HotelOpInfo> list = model.opInfoList;
        HotelIconStatusImageView leftStatusIcon = HotelViewHolder.requestView(view, R.id.htl_id_chat_top_left_icon);
        HotelIconStatusImageView rightStatusIcon = HotelViewHolder.requestView(view, R.id.htl_id_chat_top_right_icon);
        TextView mMoreIcon = HotelViewHolder.requestView(view, R.id.htl_id_chat_top_more_icon);
        HotelViewHolder.requestView(view, R.id.htl_id_chat_top_back).setOnClickListener(callback.backClickListener);
        //默认不显示第二个头像
        rightStatusIcon.setVisibility(View.GONE);
        //默认不显示更多
        mMoreIcon.setVisibility(View.GONE);

        // Bit 2 of featureFlag controls the hello-robot button, and bit 4 controls call-expert.
        HotelViewHolder.requestView(view, R.id.htl_id_chat_hellorobot_view).setVisibility((model.sessionInfo.featureFlag & 2L) == 2L ? View.VISIBLE : View.GONE);

        bindOpInfo(leftStatusIcon, model.currentOpInfo);
        // Every operator that differs from the current one is bound to the same right icon, so the
        // last such operator wins. setStatusIconStatus in bindOpInfo makes the right icon visible.
        for (int i = 0; i < list.size(); i++) {
            HotelOpInfo info = list.get(i);
            // opUserId of each list entry must not be null, because equals is called on it.
            if (!info.opUserId.equals(model.currentOpInfo.opUserId)) {
                bindOpInfo(rightStatusIcon, info);
            }
        }

        //多于2个运营人时显示更多
        if (list.size() > 2) {
            mMoreIcon.setVisibility(View.VISIBLE);
            mMoreIcon.setText("...");
        } else {
            mMoreIcon.setVisibility(View.GONE);
        }

        if ((model.sessionInfo.featureFlag & 4L) == 4L) {
            // The call button stays visible but disabled when calls are blocked or there is no
            // session yet (sessionId 0).
            HotelViewHolder.requestView(view, R.id.htl_id_chat_top_call_expert).setEnabled(!model.callDisabled && model.sessionInfo.sessionId != 0L);
            HotelViewHolder.requestView(view, R.id.htl_id_chat_top_call_expert).setVisibility(View.VISIBLE);
        } else {
            HotelViewHolder.requestView(view, R.id.htl_id_chat_top_call_expert).setVisibility(View.GONE);
        }

    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void cancelHandler() {

    }

    private void bindOpInfo(HotelIconStatusImageView mIcon, HotelOpInfo opInfo) {
        // Robots get status -1 instead of their status code. The user ID tag lets the shared click
        // listener tell the icons apart.
        int status_type = (opInfo.isRobot) ? -1 : opInfo.opStatusCode;
        mIcon.setStatusIconStatus(status_type);
        mIcon.setHeadIconView(opInfo.avatar);
        mIcon.setTag(opInfo.opUserId);
        mIcon.setOnClickListener(callback.opIconClickListener);
    }


    /**
     * Runs once after inflation, so click listeners and icon sizing are not redone on every bind.
     */
    @Override
    protected void onViewCreated() {
        HotelIconStatusImageView leftStatusIcon = HotelViewHolder.requestView(view, R.id.htl_id_chat_top_left_icon);
        HotelIconStatusImageView rightStatusIcon = HotelViewHolder.requestView(view, R.id.htl_id_chat_top_right_icon);

        View reload = HotelViewHolder.requestView(view, R.id.htl_id_chat_hellorobot_view);
        View call = HotelViewHolder.requestView(view, R.id.htl_id_chat_top_call_expert);

        reload.setOnClickListener(callback.helloRobotClickListener);
        call.setOnClickListener(callback.callExpertClickListener);

        // 自己头像的状态icon的样式，统一在此处设置
        int head_img_h = DeviceInfoUtil.getPixelFromDip(65.0F);
        int head_img_v = DeviceInfoUtil.getPixelFromDip(18.0F);
        int margin_l = 0;
        int margin_r = DeviceInfoUtil.getPixelFromDip(3.0F);

        leftStatusIcon.initHeadIconConfig(head_img_h, head_img_h);
        leftStatusIcon.initStatusIconConfig(head_img_v, head_img_v, margin_l, margin_r);
        // The self icon uses 65dp, and 18dp for the status badge.
        leftStatusIcon.initView(this.inflater.getContext(), head_img_h, head_img_h, 10, Color.parseColor("#fbfbfb"));


        // 别人头像的状态icon的样式，统一在此处设置
        int other_head_img_h = DeviceInfoUtil.getPixelFromDip(35.0F);
        int other_head_img_v = DeviceInfoUtil.getPixelFromDip(8.0F);
        int other_margin_l = 0;
        int other_margin_r = DeviceInfoUtil.getPixelFromDip(1.0F);

        rightStatusIcon.initHeadIconConfig(other_head_img_h, other_head_img_h);
        rightStatusIcon.initStatusIconConfig(other_head_img_v, other_head_img_v, other_margin_l, other_margin_r);
        // The other icon is configured at 35dp, but initView still receives the 65dp size.
        rightStatusIcon.initView(this.inflater.getContext(), head_img_h, head_img_h);
    }
}
