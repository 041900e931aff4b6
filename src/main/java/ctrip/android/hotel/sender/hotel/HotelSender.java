package ctrip.android.hotel.sender.hotel;

import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.sotp.CtripServerManager;

/**
 * Base of the hotel senders. A result model names one send by a token; the requests go out at
 * once, and their answers reach the SenderCallBack on the main thread, request by request. A
 * caller that shows the send on screen passes the same result model to
 * CtripServerManager.getTargetNow.
 */
public class HotelSender {
    private static int sendCount = 0;

    /**
     * The token is the sender's class, the service name and a running number, so every send gets
     * its own.
     */
    public SenderResultModel createSenderResult(String serviceName) {
        // One counter serves every sender, and the first send gets 1. The third send overall, made
        // by HotelSegmentLoadSender for service X, gets token HotelSegmentLoadSender.X.3.
        sendCount++;
        return new SenderResultModel(getClass().getSimpleName() + "." + serviceName + "." + sendCount);
    }

    public SenderResultModel getDefaultSenderResultModel(String serviceName) {
        // This behaves like createSenderResult, and every call uses up a number.
        return createSenderResult(serviceName);
    }

    /**
     * Sends without anything on screen waiting for it.
     */
    public void sendNotBlockService(SenderResultModel model, SenderCallBack callBack, BusinessRequestEntity... entities) {
        // This sends the same way as senderService. Only the caller's use of the result model
        // differs.
        CtripServerManager.send(new SenderTask(model, entities), callBack);
    }

    /**
     * Sends for a caller that may follow the result model through CtripServerManager.getTargetNow.
     */
    public void senderService(SenderResultModel model, SenderCallBack callBack, BusinessRequestEntity... entities) {
        CtripServerManager.send(new SenderTask(model, entities), callBack);
    }
}
