/*
 * Builds flat key-value maps from chat screen events and hands each one to an analytics logger
 * under a fixed event name. Every public method first asks ASMUtils for a replacement registered
 * under this class's key and the method's own index. When one exists, the arguments are boxed into
 * an Object array and forwarded, and the local body is skipped. Otherwise the method copies its
 * arguments, or fields read from the passed state and config objects, into a fresh HashMap and
 * makes one logging call. No state is kept between calls, so the methods can be called in any
 * order.
 */
package ctrip.android.hotel.chat.chat.util;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.viewmodel.CardMsgViewModel;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.chat.model.HotelOpRedResponse;
import ctrip.android.hotel.model.model.HotelBasicItemSetting;
import ctrip.android.hotel.monitor.logubt.HotelActionLogUtil;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatLogTracker {
    public static void logContactTelShow(boolean replier) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 1) != null) {
            // Booleans reach the dispatcher as a Byte of 1 or 0, and the return that follows keeps
            // the event from also being logged locally.
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 1).accessFunc(1, new Object[]{new Byte(replier ? (byte) 1 : (byte) 0)}, null);
            return;
        }
        Map<String, Object> params = new HashMap();
        params.put("replier", replier ? "rebot" : "system");
        // Unlike most methods here, this one logs through CtripActionLogUtil rather than
        // HotelActionLogUtil, as logNetstarChat also does.
        CtripActionLogUtil.logTrace("htl_chatdtl_im_contacttel_show", params);
    }

    public static void logNetstarChatSend(String logType, String sendText, List<HotelBasicItemSetting> questionList, long sessionID, String clickQustion, int hotelID) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 3) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 3).accessFunc(3, new Object[]{logType, sendText, questionList, new Long(sessionID), clickQustion, new Integer(hotelID)}, null);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // questionList must be non-null, because the loop dereferences it without a check. Each
        // itemValue is followed by a comma, so values A and B give "A,B," and an empty list gives
        // an empty string.
        for (HotelBasicItemSetting questionItem : questionList) {
            stringBuilder.append(questionItem.itemValue).append(",");
        }
        Map<String, Object> maps = new HashMap(8);
        maps.put("logtype", logType);
        maps.put("sendtext", sendText);
        maps.put("qustionlist", stringBuilder.toString());
        // sessionid is sent as a string here, while hotelid stays a boxed Integer.
        maps.put("sessionid", String.valueOf(sessionID));
        maps.put("click_qustion", clickQustion);
        maps.put("hotelid", Integer.valueOf(hotelID));
        HotelActionLogUtil.logTrace("o_netstar_chat_page_send", maps);
    }

    public static void logNetstarChat(ChatState state) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 4) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 4).accessFunc(4, new Object[]{state}, null);
            return;
        }
        Map<String, Object> maps = new HashMap(8);
        // state.netStarConfig and state.redPacketResponse must both be set before this call,
        // because both are read without null checks. A null opInfo list still logs, because
        // toOpInfoJson turns it into an empty string.
        maps.put("orderid", state.netStarConfig.orderID);
        maps.put("starlist", ChatUtils.toOpInfoJson(state.redPacketResponse.opInfo));
        CtripActionLogUtil.logTrace("o_netstar_chat", maps);
    }

    public static void logPageByQuestions(long sessionID, int pageIndex, List<HotelBasicItemSetting> questionList) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 5) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 5).accessFunc(5, new Object[]{new Long(sessionID), new Integer(pageIndex), questionList}, null);
            return;
        }
        Map<String, Object> maps = new HashMap(8);
        maps.put("sessionid", String.valueOf(sessionID));
        maps.put("pageIndex", Integer.valueOf(pageIndex));
        // A null list is allowed here; pageSize is then left out of the map rather than logged as
        // zero.
        if (questionList != null) {
            maps.put("pageSize", Integer.valueOf(questionList.size()));
        }
        HotelActionLogUtil.logTrace("o_netstar_chat_page_by_questions", maps);
    }

    public static void logPageByQuestionList(long sessionID, List<HotelBasicItemSetting> questionList) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 6) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 6).accessFunc(6, new Object[]{new Long(sessionID), questionList}, null);
            return;
        }
        Map<String, Object> maps = new HashMap(8);
        StringBuilder stringBuilder = new StringBuilder();
        // This uses the same comma-terminated join as logNetstarChatSend and needs the same
        // non-null list, since there is no check before the loop.
        for (HotelBasicItemSetting questionItem : questionList) {
            stringBuilder.append(questionItem.itemValue).append(",");
        }
        maps.put("sessionid", String.valueOf(sessionID));
        maps.put("qustionlist", stringBuilder.toString());
        HotelActionLogUtil.logTrace("o_netstar_chat_page_by_questionlist", maps);
    }

    public static void logChatPageTrace(HotelOpRedResponse response, NetStarInitConfig config) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 7) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 7).accessFunc(7, new Object[]{response, config}, null);
            return;
        }
        Map<String, Object> maps = new HashMap(8);
        maps.put("sessionid", String.valueOf(response.sessionId));
        // isopen is the inverse of isRobotChat: a robot chat logs "F" and any other chat logs "T".
        maps.put("isopen", response.isRobotChat ? "F" : "T");
        maps.put("orderid", String.valueOf(config.orderID));
        maps.put("fromtype", config.bu);
        maps.put("fromPage", config.fromPage);
        // equals is called on the literal, so a null sceneType falls through to "2" instead of
        // throwing; only "sendCFAQ" yields "1".
        maps.put("type", "sendCFAQ".equals(config.sceneType) ? "1" : "2");
        maps.put("hotelId", config.hotelId);
        HotelActionLogUtil.logTrace("o_netstar_chat_page_trace", maps);
    }

    public static void logClickQuestion(long sessionID, String questionName, String type) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 8) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 8).accessFunc(8, new Object[]{new Long(sessionID), questionName, type}, null);
            return;
        }
        Map<String, Object> maps = new HashMap(8);
        maps.put("sessionid", String.valueOf(sessionID));
        // The question name is logged under the RelationId key, not under a name key.
        maps.put("RelationId", questionName);
        maps.put("type", type);
        HotelActionLogUtil.logTrace("o_netstar_chat_page_click_question", maps);
    }

    public static void logOrderOperation(long sessionID, long orderID, String actionName) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 9) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 9).accessFunc(9, new Object[]{new Long(sessionID), new Long(orderID), actionName}, null);
            return;
        }
        Map<String, Object> maps = new HashMap(8);
        maps.put("sessionid", String.valueOf(sessionID));
        maps.put("orderid", String.valueOf(orderID));
        maps.put("actionname", actionName);
        HotelActionLogUtil.logTrace("o_netstar_chat_page_order_operation", maps);
    }

    public static void logOrderQuestion(long sessionID, long orderID, String questionName) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 10) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 10).accessFunc(10, new Object[]{new Long(sessionID), new Long(orderID), questionName}, null);
            return;
        }
        Map<String, Object> maps = new HashMap(8);
        maps.put("sessionid", String.valueOf(sessionID));
        maps.put("orderid", String.valueOf(orderID));
        maps.put("questionname", questionName);
        HotelActionLogUtil.logTrace("o_netstar_chat_page_order_qustion", maps);
    }

    public static void logDelay(long orderId) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 11) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 11).accessFunc(11, new Object[]{new Long(orderId)}, null);
            return;
        }
        Map<String, Object> maps = new HashMap(4);
        // orderid goes in here as a boxed Long, whereas the order-related methods above convert it
        // to a string first.
        maps.put("orderid", Long.valueOf(orderId));
        HotelActionLogUtil.logTrace("o_delay", maps);
    }

    public static void logHotelCardClick(CardMsgViewModel cardMsgViewModel) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 12) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 12).accessFunc(12, new Object[]{cardMsgViewModel}, null);
            return;
        }
        Map<String, Object> maps = new HashMap(4);
        maps.put("jumpUrl", cardMsgViewModel.jumpUrl);
        // This click event is sent with logCode, while every other method in the class uses
        // logTrace.
        HotelActionLogUtil.logCode("c_click_hotel_card", maps);
    }

    public static void logCouponCardClick(CardMsgViewModel.CouponViewModel cardMsgViewModel) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 13) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 13).accessFunc(13, new Object[]{cardMsgViewModel}, null);
            return;
        }
        Map<String, Object> maps = new HashMap(4);
        maps.put("couponParams", cardMsgViewModel.couponParams);
        HotelActionLogUtil.logTrace("c_click_coupon_card", maps);
    }

    public static void logActionConsult(long sessionID, String relationID, int type) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 14) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 14).accessFunc(14, new Object[]{new Long(sessionID), relationID, new Integer(type)}, null);
            return;
        }
        Map<String, Object> params = new HashMap(4);
        // sessionid and type are kept as boxed numbers here rather than strings, and relationID is
        // logged under answerguid.
        params.put("sessionid", Long.valueOf(sessionID));
        params.put("answerguid", relationID);
        params.put("type", Integer.valueOf(type));
        HotelActionLogUtil.logTrace("o_netstar_chat_page_action_consult", params);
    }

    public static void logReplyLike(boolean isLike, String relationId, long sessionId) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 16) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 16).accessFunc(16, new Object[]{new Byte(isLike ? (byte) 1 : (byte) 0), relationId, new Long(sessionId)}, null);
            return;
        }
        Map<String, Object> params = new HashMap(4);
        // isLike selects one of two fixed label strings, so the log never carries the raw boolean.
        params.put("islike", isLike ? "赞" : "踩");
        params.put("relationId", relationId);
        params.put("sessionId", Long.valueOf(sessionId));
        HotelActionLogUtil.logTrace("netstar_chat_page_relpy_islike", params);
    }

    public static void logComplainClick(int masterHotelId, long threadID, String complainGroupId) {
        if (ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 17) != null) {
            ASMUtils.getInterface("7bf6f6554ae0e17f55ac2532559f7f61", 17).accessFunc(17, new Object[]{new Integer(masterHotelId), new Long(threadID), complainGroupId}, null);
            return;
        }
        Map<String, Object> maps = new HashMap(4);
        maps.put("masterhotelid", Integer.valueOf(masterHotelId));
        // The thread id is what this event records under sessionid.
        maps.put("sessionid", Long.valueOf(threadID));
        maps.put("groupid", complainGroupId);
        HotelActionLogUtil.logTrace("htl_chatdtl_complain_click", maps);
    }
}
