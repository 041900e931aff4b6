/*
 * Binds the chat header for the operators serving a conversation. bindData picks one of two header
 * layouts inside the same inflated view. The single-chat layout shows an order or chat title. The
 * multi-chat layout shows the current op as a large avatar, one other op as a small avatar, and
 * "..." when more than two ops exist. initView sizes the avatar widgets unless layoutMode is 1,
 * and every method first defers to ASMUtils when ASMUtils returns an interface for that method.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.callback.ChatCallback;
import ctrip.android.hotel.chat.chat.util.ChatState;
import ctrip.android.hotel.chat.chat.util.HotelChatLauncher;
import ctrip.android.hotel.chat.chat.view.widget.HotelIconStatusImageView;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 运营信息展示View
 */
public class OpInfoHolder extends BaseChatView {
    //为1时不初始化头像控件
    private int layoutMode;

    /**
     * layoutMode is fixed at construction and read only in initView.
     */
    public OpInfoHolder(int type, LayoutInflater inflater, ChatCallback callback, int layoutMode) {
        super(type, inflater, callback);
        this.layoutMode = layoutMode;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        if (ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 1) != null) {
            return (View) ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 1).accessFunc(1, new Object[]{inflater, parent}, this);
        }
        return inflater.inflate(R.layout.imbase_viewholder_chatlist_operator, parent, false);
    }

    @Override
    public void bindData(ChatState state) {
        if (ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 2) != null) {
            ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 2).accessFunc(2, new Object[]{state}, this);
            return;
        }
        //单聊
        if (HotelChatLauncher.isSingleChat(state.netStarConfig)) {
            // Each branch shows its own container and hides the other, so a chat that switches
            // mode between binds keeps no stale header.
            bindSingleOp(state);
        } else {
            //多聊
            bindMultiOps(state);
        }
    }

    /**
     * 绑定功能：单个运营
     */
    private void bindSingleOp(ChatState state) {
        if (ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 3) != null) {
            ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 3).accessFunc(3, new Object[]{state}, this);
            return;
        }
        //显示和隐藏区域
        HotelViewHolder.requestView(rootView, R.id.imbase_ll_holder_opinfo_multi).setVisibility(View.GONE);
        View singleChatContainer = HotelViewHolder.requestView(rootView, R.id.imbase_layout_chat_head_single);
        singleChatContainer.setVisibility(View.VISIBLE);

        //标题
        TextView tvOrderTitle = HotelViewHolder.requestView(singleChatContainer, R.id.imbase_txt_header_title);
        // orderTitle wins when it is non-empty; otherwise chatTtile is shown, even if it is empty
        // too.
        if (!StringUtil.emptyOrNull(state.netStarConfig.orderTitle)) {
            tvOrderTitle.setText(state.netStarConfig.orderTitle);
        } else {
            tvOrderTitle.setText(state.netStarConfig.chatTtile);
        }

        //头部点击返回
        HotelViewHolder.requestView(singleChatContainer, R.id.imbase_img_header_back).setOnClickListener(callback.onHeaderClick);
        //更多菜单
        HotelViewHolder.requestView(singleChatContainer, R.id.imbase_img_contact_icon).setVisibility(state.refreshing ? View.VISIBLE : View.GONE);
        // The listener is attached whether or not the icon is visible; visibility follows
        // state.refreshing, not any op data.
        HotelViewHolder.requestView(singleChatContainer, R.id.imbase_img_contact_icon).setOnClickListener(callback.onContactClick);
    }

    /**
     * 绑定功能：多个运营
     */
    private void bindMultiOps(ChatState state) {
        if (ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 4) != null) {
            ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 4).accessFunc(4, new Object[]{state}, this);
            return;
        }
        //显示和隐藏区域
        HotelViewHolder.requestView(rootView, R.id.imbase_layout_chat_head_single).setVisibility(View.GONE);
        View multiChatContainer = HotelViewHolder.requestView(rootView, R.id.imbase_ll_holder_opinfo_multi);
        multiChatContainer.setVisibility(View.VISIBLE);

        // When the list was stored through ChatState.updateOps and held more than one op, its
        // robot ops have already been moved out of it.
        ArrayList<HotelOpInfo> opInfoList = state.opList;
        //运营头像控件
        HotelIconStatusImageView firstAvatar = HotelViewHolder.requestView(multiChatContainer, R.id.imbase_view_opinfo_avatar1);
        HotelIconStatusImageView secondAvatar = HotelViewHolder.requestView(multiChatContainer, R.id.imbase_view_opinfo_avatar2);
        TextView avatarIgnore = HotelViewHolder.requestView(multiChatContainer, R.id.imbase_txt_opinfo_avatar_ignore);

        //头部点击返回
        HotelViewHolder.requestView(multiChatContainer, R.id.imbase_img_header_back).setOnClickListener(callback.onHeaderClick);
        //显示当前运营，超过2个运营时展示省略号
        secondAvatar.setVisibility(View.GONE);
        avatarIgnore.setVisibility(View.GONE);

        // The large avatar always shows state.currentOp, even when that op is absent from
        // opInfoList.
        bindOpAvatar(firstAvatar, state.currentOp);
        //第二个头像绑定列表中非当前运营的OP
        for (int i = 0; i < opInfoList.size(); i++) {
            // Each op other than the current one is bound to the same small avatar in turn, so the
            // last such op in the list is the one left showing. For [A, B, C] with B current, C is
            // shown.
            HotelOpInfo opItem = opInfoList.get(i);
            // Ids are compared here with case-sensitive equals, unlike the equalsIgnoreCase in
            // ChatState.findOpByUserId.
            if (opItem.opUserId.equals(state.currentOp.opUserId)) {
                continue;
            }
            // secondAvatar was hidden just above; setStatusIconStatus in bindOpAvatar shows it
            // again.
            bindOpAvatar(secondAvatar, opItem);
        }
        // The count includes the current op. With two ops, the one other op fills the small avatar
        // and no ellipsis appears; with three, one op has no avatar, so "..." is shown.
        if (opInfoList.size() > 2) {
            avatarIgnore.setVisibility(View.VISIBLE);
            avatarIgnore.setText("...");
        } else {
            avatarIgnore.setVisibility(View.GONE);
        }
        //更多菜单
        View moreView = HotelViewHolder.requestView(multiChatContainer, R.id.imbase_img_contact_icon);
        // The more icon depends on the bit with value 4 in featureFlag. When that bit is set, the
        // icon is shown, but it is clickable only outside robot mode and with a non-zero
        // sessionId.
        if ((state.redPacketResponse.featureFlag & 4L) == 4L) {
            boolean robotEnabled = !state.inRobotMode && state.redPacketResponse.sessionId != 0;
            moreView.setEnabled(robotEnabled);
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    private void bindOpAvatar(HotelIconStatusImageView imageView, HotelOpInfo opItem) {
        if (ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 5) != null) {
            ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 5).accessFunc(5, new Object[]{imageView, opItem}, this);
            return;
        }
        //机器人状态为-1, 其他为opStatusCode
        imageView.setStatusIconStatus(opItem.isRobot ? -1 : opItem.opStatusCode);
        imageView.setHeadIconView(opItem.avatar);
        // The tag is the only op-specific data reaching the shared onOpAvatarClick listener, and
        // it carries the op's opUserId.
        imageView.setTag(opItem.opUserId);
        imageView.setOnClickListener(callback.onOpAvatarClick);
    }

    /**
     * 自定义头像控件的初始化
     */
    @Override
    protected void initView() {
        if (ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 6) != null) {
            ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 6).accessFunc(6, new Object[0], this);
            return;
        }
        // Mode 1 skips all setup below, including the more icon's click listener, which is then
        // attached only by bindSingleOp.
        if (layoutMode == 1) {
            return;
        }
        HotelIconStatusImageView firstAvatar = HotelViewHolder.requestView(rootView, R.id.imbase_view_opinfo_avatar1);
        HotelIconStatusImageView secondAvatar = HotelViewHolder.requestView(rootView, R.id.imbase_view_opinfo_avatar2);
        //更多菜单
        HotelViewHolder.requestView(rootView, R.id.imbase_img_contact_icon).setOnClickListener(callback.onContactClick);
        //大头像
        int avatarSize = DeviceInfoUtil.getPixelFromDip(65);
        int statusIconSize = DeviceInfoUtil.getPixelFromDip(18);
        int statusIconTopMargin = DeviceInfoUtil.getPixelFromDip(3);
        // Sizes are dp values converted to device pixels. The large avatar is 65 dp with an 18 dp
        // status icon 3 dp from the top; the small avatar uses 35, 8 and 1 dp for the same
        // settings.
        firstAvatar.initHeadIconConfig(avatarSize, avatarSize);
        firstAvatar.initStatusIconConfig(statusIconSize, statusIconSize, 0, statusIconTopMargin);
        firstAvatar.initView(inflater.getContext(), avatarSize, avatarSize, 10, Color.parseColor("#fbfbfb"));
        //小头像
        int smallAvatarSize = DeviceInfoUtil.getPixelFromDip(35);
        int smallStatusIconSize = DeviceInfoUtil.getPixelFromDip(8);
        int smallStatusIconTopMargin = DeviceInfoUtil.getPixelFromDip(1);
        secondAvatar.initHeadIconConfig(smallAvatarSize, smallAvatarSize);
        secondAvatar.initStatusIconConfig(smallStatusIconSize, smallStatusIconSize, 0, smallStatusIconTopMargin);
        secondAvatar.initView(inflater.getContext(), avatarSize, avatarSize);
    }

    @Override
    public void bindHandler(Handler handler) {
        // The handler is ignored because this header runs no timed work, and recycle likewise has
        // nothing to release.
        if (ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 7) != null) {
            ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 7).accessFunc(7, new Object[]{handler}, this);
            return;
        }

    }

    @Override
    public void recycle() {
        if (ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 8) != null) {
            ASMUtils.getInterface("4fe33ec7fe200e9649b72b0b76563bc5", 8).accessFunc(8, new Object[0], this);
            return;
        }
    }
}
