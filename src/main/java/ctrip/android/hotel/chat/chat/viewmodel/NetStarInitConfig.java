/*
 * Serializable bundle of settings used to start a chat session. It holds entry-type and scene-type
 * constants, hotel, room, order and group identifiers, several URLs, display flags and nested
 * models. The nested models are created at construction, and bu, token, fromPage, sceneType and
 * preSaleInfo start empty, so those can be read without null checks. Other strings, such as opUid,
 * roomId, groupId and preSaleVersion, start null until a caller sets them.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

import ctrip.android.hotel.model.model.HotelBasicItemSettingModel;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.OpRedUserValue;

import java.io.Serializable;

public class NetStarInitConfig implements Serializable{
    public static final int JUMP_TYPE_FROM_ORDER_DETAIL = 0;//来自订单详情
    public static final int JUMP_TYPE_FROM_URL = 2;//来自url
    /**
     * A second URL entry type; this class has no constant for the value 1.
     */
    public static final int JUMP_TYPE_FROM_URL_2 = 3;
    public static final String SCENE_TYPE_SHOW_HOTEL_INFO = "showHotelDetail";
    public static final String SCENE_TYPE_SHOW_ROOM_INFO = "showRoomInfo";
    public static final String SCENE_TYPE_PRE_SALE = "PreSale";
    public static final String SCENE_TYPE_COMPLAIN = "complain";
    public static final String SCENE_TYPE_COMMON_QUESTION = "sendCFAQ";
    public static final String SCENE_TYPE_COMMON_QUESTION_BYPRESALE = "sendCFAQByPreSale";

    public String opUid;
    public int hotelId;
    public String roomId;
    public String mCallBackBus;
    public String mChatShowMenu;
    public String mChatShowAction;
    public String cardInfo;
    public String chatResponse;
    public int hotelStar;
    public String cityID;
    public String bu = "";
    public String token = "";
    public boolean isCloseAI;
    public boolean mustShowOrderDetail = false;//是否必须显示订单详情
    public boolean shouldInquireOther = false;//是否询问助手其他订单
    public boolean isFastChat;//是否是快速问答
    public String chatTtile;
    public String getBuFAQUrl;
    public String getOrderInfoUrl;
    public String chooseOrderUrl;
    public String message;
    public String orderTitle;
    public String orderDesc;
    public String groupId;
    public boolean isHideCommentQuestion = false;
    public String ext;
    public boolean isShowInputBar;//是否显示输入框

    public String didPhone;
    public String couponCode;
    /**
     * orderID is a long here, while NetStartOrderViewModel keeps its orderId as a string.
     */
    public long orderID;
    public int fromType;

    public HotelOpInfo hotelOpInfo = new HotelOpInfo();
    public OpRedUserValue opRedUserValue = new OpRedUserValue();
    public String fromPage = "";
    public String sceneType = "";
    public HotelBasicItemSettingModel questionModel = new HotelBasicItemSettingModel();
    public ChatImageData imageData = new ChatImageData();
    public String preSaleInfo = "";
    public boolean isFromMessageCenterForPreSale = false;
    public RoomInfoViewModel roomInfoViewModel = new RoomInfoViewModel();
    public HotelViewModel hotelViewModel = new HotelViewModel();
    public boolean isMustStartHumanChat = false;//start with a human agent, not the robot
    public String preSaleVersion;
    public boolean isEBK = false;
}
