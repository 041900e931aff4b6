/*
 * Plain data holders for a message card: an image that can be hidden, description lines, one
 * coupon block, a list of action buttons and a jump URL. The nested lists and coupon start
 * non-null and empty, so callers can append without null checks.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

import java.util.ArrayList;

/**
 * IM消息卡片VM
 *
 */
public class CardMsgViewModel {
    public String imgUrl;
    public ArrayList<DescLineViewModel> descList = new ArrayList<>();
    public CouponViewModel couponViewModel = new CouponViewModel();
    public ArrayList<ActionButtonViewModel> actionList = new ArrayList<>();
    public String jumpUrl;
    public boolean isHideImg; // 是否隐藏图片

    /**
     * 描述数据model
     */
    public static class DescLineViewModel {
        public String text;
        public int textType;
        public boolean hasArrow; // 是否含有鱼尾
    }

    /**
     * 优惠券数据model
     */
    public static class CouponViewModel {
        public String couponDesc;
        public String couponButton; // 按钮内容
        public String couponParams;
    }

    /**
     * 按钮数据model
     */
    public static class ActionButtonViewModel {
        public CharSequence actionButton; // 按钮内容
        public String actionParams;
        public int actionType; // 动作类型
    }
}
