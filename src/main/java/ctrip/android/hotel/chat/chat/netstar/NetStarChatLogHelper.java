/*
 * Reports chat-page analytics events: each method copies its arguments into a fresh map and hands
 * it to HotelActionLogUtil under a fixed event name. Most methods use logTrace and one uses
 * logCode. Session ids are always sent as strings, and order ids are mostly sent that way too. The
 * methods share no state and may be called in any order.
 */
package ctrip.android.hotel.chat.chat.netstar;

import ctrip.android.hotel.chat.chat.viewmodel.CardMsgViewModel;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.chat.model.HotelOpRedResponse;
import ctrip.android.hotel.common.logubt.HotelActionLogUtil;
import ctrip.android.hotel.model.model.HotelBasicItemSettingModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetStarChatLogHelper {

    /**
     * 发送消息埋点
     *
     * @param logType
     * @param sendText
     * @param questionList
     * @param sessionId
     * @param clickQuestion
     */
    public static void logAssociateQuestion(String logType, String sendText, List<HotelBasicItemSettingModel> questionList,long sessionId, String clickQuestion){
        // Each item's itemValue is appended with a comma after it, so values A and B give "A,B,"
        // and an empty list gives an empty string. A null list throws NullPointerException at the
        // loop.
        StringBuilder sb =new StringBuilder();
        for (HotelBasicItemSettingModel question : questionList){
            sb.append(question.itemValue).append(",");
        }
        Map<String, Object> map = new HashMap<>(8);
        map.put("logtype",logType);
        map.put("sendtext",sendText);
        map.put("qustionlist",sb.toString());
        map.put("sessionid",String.valueOf(sessionId));
        map.put("click_qustion",clickQuestion);
        HotelActionLogUtil.logTrace("o_netstar_chat_page_send",map);


    }



    /**
     * 智能问题翻页
     *
     * @param sessionId 代表sessionid
     * @param pageNumber 代表pagenumber
     * @param questionList questionlist
     */
    public static void logPageByQuestions(long sessionId, int pageNumber, List<HotelBasicItemSettingModel> questionList){

        Map<String, Object> map = new HashMap<>(8);
        map.put("sessionid",String.valueOf(sessionId));
        map.put("pageIndex",pageNumber);
        // pageIndex and pageSize stay int values. pageSize is left out entirely when questionList
        // is null, so unlike the list-joining methods, this one accepts a null list.
        if(questionList!=null){
            map.put("pageSize",questionList.size());
        }
        HotelActionLogUtil.logTrace("o_netstar_chat_page_by_questions",map);



    }

    /**
     * 智能问题列表
     *
     * @param sessionId 代表sessionid
     * @param questionList questionlist
     */
    public static void logPageByQuestionList(long sessionId, List<HotelBasicItemSettingModel> questionList){

        Map<String, Object> map = new HashMap<>(8);

        StringBuilder sb =new StringBuilder();
        // questionList must be non-null here. It uses the same trailing-comma format as
        // logAssociateQuestion.
        for (HotelBasicItemSettingModel question : questionList){
            sb.append(question.itemValue).append(",");
        }
        map.put("sessionid",String.valueOf(sessionId));
        map.put("qustionlist",sb.toString());
        HotelActionLogUtil.logTrace("o_netstar_chat_page_by_questionlist",map);



    }

    /**
     * 智能客服埋点
     *
     * @param initChatResponse
     * @param initConfig
     */
    public static void logChatPageTrace(HotelOpRedResponse initChatResponse, NetStarInitConfig initConfig){
        Map<String, Object> map = new HashMap<>(8);

        // initChatResponse and initConfig must both be non-null, since their fields are read
        // directly.
        map.put("sessionid",String.valueOf(initChatResponse.sessionId));
        // isopen is the inverse of isRobotChat: a robot chat reports "F" and any other chat
        // reports "T".
        map.put("isopen",initChatResponse.isRobotChat?"F":"T");
        map.put("orderid",String.valueOf(initConfig.orderID));
        map.put("fromtype", initConfig.bu);
        map.put("fromPage", initConfig.fromPage);
        // Only the exact scene "sendCFAQ" maps to "1". Any other value, including null, maps to
        // "2", because equals is called on the literal.
        map.put("type", "sendCFAQ".equals(initConfig.sceneType)?"1":"2");
        map.put("hotelId",initConfig.hotelId);

        HotelActionLogUtil.logTrace("o_netstar_chat_page_trace",map);


    }



    /**
     * 问答按钮点击上报
     *
     * @param sessionId
     * @param relationId
     * @param typeName
     */
    public static void logQuestionClick(long sessionId, String relationId, String typeName){
        Map<String, Object> map = new HashMap<>(8);

        map.put("sessionid",String.valueOf(sessionId));
        map.put("RelationId",relationId);
        map.put("type",typeName);

        HotelActionLogUtil.logTrace("o_netstar_chat_page_click_question",map);





    }

    /**
     * 卡片按钮点击上报
     *
     * @param sessionId
     * @param orderID
     * @param content
     */
    public static void logOrderCommandClick(long sessionId, long orderID, String content){
        Map<String, Object> map = new HashMap<>(8);

        map.put("sessionid",String.valueOf(sessionId));
        // Order card actions log the action text under actionname, while logHotelQuestionClick
        // below sends the same session and order pair with questionname under its own event.
        map.put("orderid",String.valueOf(orderID));
        map.put("actionname",content);

        HotelActionLogUtil.logTrace("o_netstar_chat_page_order_operation",map);

    }

    /**
     * 订单问答推荐卡片点击上报
     *
     * @param sessionId
     * @param orderID
     * @param content
     */
    public static void logHotelQuestionClick(long sessionId, long orderID, String content){
        Map<String, Object> map = new HashMap<>(8);

        map.put("sessionid",String.valueOf(sessionId));
        map.put("orderid",String.valueOf(orderID));
        map.put("questionname",content);

        HotelActionLogUtil.logTrace("o_netstar_chat_page_order_qustion",map);

    }

    /**
     * 订单延迟上报
     *
     * @param orderID
     */
    public static void logDelay(long orderID){
        Map<String, Object> map = new HashMap<>(4);
        // Unlike the other methods, orderid is put as a long rather than a String.
        map.put("orderid",orderID);
        HotelActionLogUtil.logTrace("o_delay",map);


    }

    /**
     * 点击酒店卡片上报
     *
     * @param hotelCardViewModel
     */
    public static void logCardClick(CardMsgViewModel hotelCardViewModel){
        Map<String, Object> map = new HashMap<>(4);
        // hotelCardViewModel must be non-null, since jumpUrl is read directly.
        map.put("jumpUrl",hotelCardViewModel.jumpUrl);
        // Sent through logCode, the only method here that does; the rest use logTrace.
        HotelActionLogUtil.logCode("c_click_hotel_card",map);


    }


    /**
     * 点击优惠券卡片
     *
     * @param couponViewModel
     */
    public static void logCouponClick(CardMsgViewModel.CouponViewModel couponViewModel){
        Map<String, Object> map = new HashMap<>(4);
        // couponViewModel must be non-null. couponParams goes in as whatever value the model
        // holds, including null.
        map.put("couponParams",couponViewModel.couponParams);
        HotelActionLogUtil.logTrace("c_click_coupon_card",map);


    }


}
