package ctrip.android.hotel.chat.chat.service;

import android.os.Message;

import ctrip.android.hotel.chat.chat.opred.HotelOpRedSender;
import ctrip.android.hotel.chat.chat.util.OpRedAvailableTagsRequest;
import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.sender.service.HotelClientCommunicationUtils;

/**
 * Sends the requests of the rating dialog. Answers come back by posting the given Message: on
 * success its obj is the response bean; on failure its what is negated and obj is the
 * BusinessResponseEntity.
 */
public class HotelChatServiceManager {
    /**
     * The singleton is created lazily without locking, so calls must come from one thread for only
     * one instance to exist.
     */
    private static HotelChatServiceManager instance;

    public static HotelChatServiceManager getInstance() {
        if (instance == null) {
            instance = new HotelChatServiceManager();
        }
        return instance;
    }

    /**
     * The operator's details (HotelGetOpRedDetailResponse), as the chat sender asks for them; no
     * business unit is named.
     */
    public void sendGetOpRedDetail(String opUserId, OpRedUserValue value, Message message) {
        // The empty string is passed where a business unit could be named.
        HotelOpRedSender.getInstance().getOpRedDetail(opUserId, value, "", message);
    }

    /**
     * The rating tags and score descriptions of an operator (HotelOpRedAvailableTagsResponse).
     */
    public void sendOpRedAvailableTags(OpRedAvailableTagsRequest request, Message message) {
        HotelClientCommunicationUtils.requestSOTPRequest(request, message, "sendOpRedAvailableTags");
    }
}
