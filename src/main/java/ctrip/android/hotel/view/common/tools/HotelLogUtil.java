/*
 * Builds trace payloads for chat page jumps and sent messages, and hands them to the common
 * HotelActionLogUtil.logTrace under fixed keys.
 */
package ctrip.android.hotel.view.common.tools;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.hotel.common.logubt.HotelActionLogUtil;

/**
 * Traces of the chat's page jumps and sent messages.
 */
public class HotelLogUtil {

    public static void actionLogJumpUrl(String url) {
        // A capacity of 2 holds the single url entry without resizing.
        Map<String, Object> data = new HashMap<>(2);
        data.put("url", url);
        HotelActionLogUtil.logTrace("o_hotel_jump_url", data);
    }

    public static void actionLogSendMessage(Map<String, Object> data) {
        // The caller's map is passed on as given.
        HotelActionLogUtil.logTrace("o_hotel_chat_send_message", data);
    }
}
