package ctrip.android.hotel.chat.chat.util;

import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.hotel.chat.chat.netstar.NetStarChatLauncher;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.model.model.HotelBasicItemSetting;

/**
 * The chat launcher under the names the bus object, the sender, the order commands and the list
 * holders use. The work is done by NetStarChatLauncher (getHotelBuCode is inherited as it is);
 * this class adds the business-unit checks those callers ask for by purpose.
 */
public class HotelChatLauncher extends NetStarChatLauncher {

    /**
     * Opens the chat from an IM conversation Uri (hotel_chat/hotel_red_jump_chat_url).
     */
    public static void handleImConversationUri(FragmentActivity activity, Object uri) {
        // The two URI commands take different launcher paths: this one goes by conversation, the
        // next by scheme.
        openChatByConversation(activity, uri);
    }

    /**
     * Opens the chat from a jump Uri (hotel_chat/hotel_red_jump_chat_url_2).
     */
    public static void handleJumpUri(FragmentActivity activity, Object uri) {
        openChatFromScheme(activity, uri);
    }

    public static boolean isKnownBu(String bu) {
        return isSupportedBu(bu);
    }

    public static boolean isHotel(NetStarInitConfig config) {
        return isHotelConfig(config);
    }

    public static boolean isFlight(NetStarInitConfig config) {
        return isFlightConfig(config);
    }

    public static boolean isCar(NetStarInitConfig config) {
        return isCarConfig(config);
    }

    /**
     * The question of a rich-link "questions" entry, as parseQuestionModel reads it.
     */
    public static HotelBasicItemSetting parseQuestionSetting(JSONObject jsonObject) {
        return parseQuestionModel(jsonObject);
    }

    /**
     * The partner (SUPTUJ) business unit. Exact match; a null bu gives false.
     */
    public static boolean isSuptuj(NetStarInitConfig config) {
        // config must not be null. Comparing the constant first makes a null bu give false.
        return "SUPTUJ".equals(config.bu);
    }

    /**
     * Chats held with the hotel itself (EBK) or with the partner (SUPTUJ) rather than with the
     * steward.
     */
    public static boolean isEbkOrTujia(NetStarInitConfig config) {
        // Both codes are matched exactly and with case.
        return "EBK".equals(config.bu) || isSuptuj(config);
    }

    /**
     * In a chat with the hotel or the partner, the hotel name from ext is the whole title.
     */
    public static boolean useHotelNameAsTitle(NetStarInitConfig config) {
        // This is the same test as isEbkOrTujia; a change here affects only the title rule.
        return isEbkOrTujia(config);
    }

    /**
     * In a chat with the hotel or the partner, operators of several units can answer, so sender
     * names carry their unit.
     */
    public static boolean needBuPrefix(NetStarInitConfig config) {
        return isEbkOrTujia(config);
    }

    /**
     * A one-to-one chat with the hotel or the partner: the header shows the title, not the
     * steward team's avatars.
     */
    public static boolean isSingleChat(NetStarInitConfig config) {
        return isEbkOrTujia(config);
    }

    /**
     * A chat opened to ask common questions (scene "sendCFAQ").
     */
    public static boolean isQuestionOnly(NetStarInitConfig config) {
        // A null sceneType gives false.
        return NetStarInitConfig.SCENE_TYPE_COMMON_QUESTION.equals(config.sceneType);
    }

    /**
     * The units whose orders the chat loads and offers commands for: hotel (HTL, HTLI) and EBK.
     */
    public static boolean isOrderRelated(NetStarInitConfig config) {
        // EBK counts here in addition to what isHotelConfig accepts.
        return isHotelConfig(config) || "EBK".equals(config.bu);
    }
}
