package ctrip.android.hotel.sender.service;

import android.os.Message;

import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.hotel.sender.hotel.HotelSender;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.CtripBusinessBean;

/**
 * Sends one service request and answers through a Message: on success obj is the response bean;
 * on failure what is negated and obj is the BusinessResponseEntity, whose error text can be
 * shown.
 */
public class HotelClientCommunicationUtils {
    private static final HotelSender sender = new HotelSender();

    /**
     * The message needs a target Handler, because sendToTarget posts it there. Each outcome posts
     * the same message once, so it must not be sent or reused elsewhere.
     */
    public static void requestSOTPRequest(CtripBusinessBean request, final Message message, String serviceName) {
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        sender.sendNotBlockService(sender.createSenderResult(serviceName), new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                // index picks this request's entry from the task's response array.
                message.obj = senderTask.getResponseEntityArr()[index].getResponseBean();
                message.sendToTarget();
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                // The sign separates failures from successes that share a code: what 3 arrives as
                // -3. A what of 0 stays 0.
                message.what = message.what * -1;
                message.obj = senderTask.getResponseEntityArr()[index];
                message.sendToTarget();
                return false;
            }
        }, entity);
    }
}
