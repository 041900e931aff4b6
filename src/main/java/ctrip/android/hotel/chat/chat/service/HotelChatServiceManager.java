package ctrip.android.hotel.chat.chat.service;

import android.os.Message;

import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.hotel.chat.chat.opred.HotelOpRedSender;
import ctrip.android.hotel.chat.chat.util.OpRedAvailableTagsRequest;
import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.sender.hotel.HotelSender;
import ctrip.business.BusinessRequestEntity;

/**
 * Sends the requests of the rating dialog. Answers come back by posting the given Message: on
 * success its obj is the response bean; on failure its what is negated and obj is the
 * BusinessResponseEntity.
 */
public class HotelChatServiceManager extends HotelSender {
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
        HotelOpRedSender.getInstance().getOpRedDetail(opUserId, value, "", message);
    }

    /**
     * The rating tags and score descriptions of an operator (HotelOpRedAvailableTagsResponse).
     */
    public void sendOpRedAvailableTags(OpRedAvailableTagsRequest request, final Message message) {
        SenderResultModel model = createSenderResult("sendOpRedAvailableTags");
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        sendNotBlockService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                message.obj = senderTask.getResponseEntityArr()[index].getResponseBean();
                message.sendToTarget();
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                message.what = message.what * -1;
                message.obj = senderTask.getResponseEntityArr()[index];
                message.sendToTarget();
                return false;
            }
        }, entity);
    }
}
