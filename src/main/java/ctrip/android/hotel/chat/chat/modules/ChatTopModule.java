/*
 * Builds and refreshes the chat header: the back button, the current operator's large avatar on
 * the left, one other operator's small avatar on the right, a more marker, and robot and
 * call-expert entries. onViewCreated runs once after inflation to size both avatar widgets and
 * attach fixed listeners. bindData runs on each model update and first resets the right avatar and
 * the more marker to hidden, so nothing from an earlier bind remains when fewer operators arrive.
 * Bits of sessionInfo.featureFlag switch the robot entry (value 2) and the call-expert entry
 * (value 4).
 */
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
        TextView moreIcon = HotelViewHolder.requestView(view, R.id.htl_id_chat_top_more_icon);
        HotelViewHolder.requestView(view, R.id.htl_id_chat_top_back).setOnClickListener(callback.backClickListener);
        //默认不显示第二个头像
        rightStatusIcon.setVisibility(View.GONE);
        //默认不显示更多
        moreIcon.setVisibility(View.GONE);

        // Tests only the bit of value 2. For example, featureFlag 6 (binary 110) shows the robot
        // entry, while 4 (binary 100) hides it.
        HotelViewHolder.requestView(view, R.id.htl_id_chat_hellorobot_view).setVisibility((model.sessionInfo.featureFlag & 2L) == 2L ? View.VISIBLE : View.GONE);

        bindOpInfo(leftStatusIcon, model.currentOpInfo);
        // Every operator that differs from the current one is bound to the same right icon, so the
        // last such operator wins. setStatusIconStatus in bindOpInfo makes the right icon visible.
        for (int i = 0; i < list.size(); i++) {
            HotelOpInfo info = list.get(i);
            if (!info.opUserId.equals(model.currentOpInfo.opUserId)) {
                bindOpInfo(rightStatusIcon, info);
            }
        }

        //多于2个运营人时显示更多
        if (list.size() > 2) {
            moreIcon.setVisibility(View.VISIBLE);
            moreIcon.setText("...");
        } else {
            moreIcon.setVisibility(View.GONE);
        }

        if ((model.sessionInfo.featureFlag & 4L) == 4L) {
            // With the feature bit set, the button stays visible but is disabled while calls are
            // disabled or the session id is 0.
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

    /**
     * Robots get status -1 whatever their opStatusCode. The user id stored as tag lets the shared
     * avatar click listener tell which operator was tapped.
     */
    private void bindOpInfo(HotelIconStatusImageView icon, HotelOpInfo opInfo) {
        int status_type = (opInfo.isRobot) ? -1 : opInfo.opStatusCode;
        icon.setStatusIconStatus(status_type);
        icon.setHeadIconView(opInfo.avatar);
        icon.setTag(opInfo.opUserId);
        icon.setOnClickListener(callback.opIconClickListener);
    }


    /**
     * Runs once, right after the base class first inflates the view, so the listeners and sizes
     * set here last across every later bind.
     */
    @Override
    protected void onViewCreated() {
        HotelIconStatusImageView leftStatusIcon = HotelViewHolder.requestView(view, R.id.htl_id_chat_top_left_icon);
        HotelIconStatusImageView rightStatusIcon = HotelViewHolder.requestView(view, R.id.htl_id_chat_top_right_icon);

        View helloRobot = HotelViewHolder.requestView(view, R.id.htl_id_chat_hellorobot_view);
        View callExpert = HotelViewHolder.requestView(view, R.id.htl_id_chat_top_call_expert);

        helloRobot.setOnClickListener(callback.helloRobotClickListener);
        callExpert.setOnClickListener(callback.callExpertClickListener);

        // 自己头像的状态icon的样式，统一在此处设置
        int headSize = DeviceInfoUtil.getPixelFromDip(65.0F);
        int statusIconSize = DeviceInfoUtil.getPixelFromDip(18.0F);
        int statusIconMarginRight = 0;
        int statusIconMarginTop = DeviceInfoUtil.getPixelFromDip(3.0F);

        // The left avatar gets 65dp for its head and 18dp for its status icon with a 3dp top
        // margin. Its initView overload also takes 10 and the #fbfbfb colour, which the right
        // avatar's call below does not pass.
        leftStatusIcon.initHeadIconConfig(headSize, headSize);
        leftStatusIcon.initStatusIconConfig(statusIconSize, statusIconSize, statusIconMarginRight, statusIconMarginTop);
        leftStatusIcon.initView(this.inflater.getContext(), headSize, headSize, 10, Color.parseColor("#fbfbfb"));


        // 别人头像的状态icon的样式，统一在此处设置
        int otherHeadSize = DeviceInfoUtil.getPixelFromDip(35.0F);
        int otherStatusIconSize = DeviceInfoUtil.getPixelFromDip(8.0F);
        int otherStatusIconMarginRight = 0;
        int otherStatusIconMarginTop = DeviceInfoUtil.getPixelFromDip(1.0F);

        // The right avatar uses a 35dp head and an 8dp status icon with a 1dp top margin.
        rightStatusIcon.initHeadIconConfig(otherHeadSize, otherHeadSize);
        rightStatusIcon.initStatusIconConfig(otherStatusIconSize, otherStatusIconSize, otherStatusIconMarginRight, otherStatusIconMarginTop);
        rightStatusIcon.initView(this.inflater.getContext(), headSize, headSize);
    }
}
